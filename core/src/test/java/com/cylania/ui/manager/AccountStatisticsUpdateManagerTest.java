// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.trade.model.Account;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

/**
 * Checks the manager's setup and running flags, and that accounts marked stale are reported once
 * each through the accountStatistics property on the next update.
 */
class AccountStatisticsUpdateManagerTest {
    private final RunLoop runLoop = new RunLoop("test-loop");
    private final AccountStatisticsUpdateManager manager = new AccountStatisticsUpdateManager(runLoop);

    @AfterEach
    void stop() {
        runLoop.shutdown();
    }

    @Test
    void startedOnceThenPausedAndResumed() {
        assertFalse(manager.isSetup());
        // The first startOrResume sets the manager up; pause then only stops it running, and
        // isSetup stays true.
        manager.startOrResume();
        assertTrue(manager.isSetup());
        assertTrue(manager.isRunning());
        manager.pause();
        assertFalse(manager.isRunning());
        assertTrue(manager.isSetup());
        manager.startOrResume();
        assertTrue(manager.isRunning());
    }

    @Test
    void staleAccountsAreRecalculatedOncePerUpdate() {
        List<Object> recalculated = new ArrayList<>();
        manager.addObserver(AccountStatisticsUpdateManager.Property.accountStatistics,
                event -> recalculated.add(event.getNewValue()));
        Account a = new Account("A");
        Account b = new Account("B");
        manager.invalidateCalcCacheForAccount(a);
        manager.invalidateCalcCacheForAccount(b);
        // Marking a twice before an update counts once, so the observer sees a then b, in the
        // order first marked.
        manager.invalidateCalcCacheForAccount(a);
        manager.update();
        assertEquals(List.of(a, b), recalculated);
        // The first update clears the stale accounts, so a second one reports nothing new.
        manager.update();
        assertEquals(2, recalculated.size());
    }
}
