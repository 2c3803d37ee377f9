// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.manager;

import com.cylania.boule.BouleObject;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.PositionEntry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import dagger.Reusable;
import tasty.runloop.Interval;
import tasty.runloop.RunLoop;

/**
 * Batches the recalculation of account statistics. Accounts and positions whose cached figures are
 * stale are collected; while the manager runs, once per UPDATE_INTERVAL each of them fires
 * Property.accountStatistics or Property.positionStatistics (new value: the account or position)
 * so that its figures are computed again. It runs from start() until pause(), and again after
 * resume(); it follows the quote streamer, whose quotes the figures use.
 */
@Reusable
public class AccountStatisticsUpdateManager extends BouleObject {
    public enum Property implements Key {
        accountStatistics,
        positionStatistics
    }

    static final long UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(1);

    private final Interval updateInterval;
    private final Set<Account> staleAccounts = new LinkedHashSet<>();
    private final Set<PositionEntry> stalePositions = new LinkedHashSet<>();
    private boolean setup;
    private boolean running;

    @Inject
    public AccountStatisticsUpdateManager(RunLoop runLoop) {
        updateInterval = runLoop.interval(UPDATE_INTERVAL, this::update);
    }

    public boolean isSetup() {
        return setup;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        setup = true;
        resume();
    }

    public void resume() {
        running = true;
        updateInterval.schedule();
    }

    public void pause() {
        running = false;
        updateInterval.cancel();
    }

    public void startOrResume() {
        if (setup) {
            resume();
        } else {
            start();
        }
    }

    public synchronized void invalidateCalcCacheForAccount(Account account) {
        staleAccounts.add(account);
    }

    public synchronized void invalidateCalcCacheForPosition(PositionEntry positionEntry) {
        stalePositions.add(positionEntry);
    }

    /**
     * Fires one event per stale account and position, then forgets them.
     */
    void update() {
        List<Account> accounts;
        List<PositionEntry> positions;
        synchronized (this) {
            accounts = new ArrayList<>(staleAccounts);
            positions = new ArrayList<>(stalePositions);
            staleAccounts.clear();
            stalePositions.clear();
        }
        for (Account account : accounts) {
            trigger(willTrigger(Property.accountStatistics, null, account));
        }
        for (PositionEntry position : positions) {
            trigger(willTrigger(Property.positionStatistics, null, position));
        }
    }
}
