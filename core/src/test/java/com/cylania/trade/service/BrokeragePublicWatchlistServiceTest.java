// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.model.Watchlist;
import com.cylania.model.Watchlists;
import com.cylania.service.WatchlistService;
import com.cylania.trade.model.Account;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

class BrokeragePublicWatchlistServiceTest {
    /**
     * Each test gets its own loop, shut down after it runs.
     */
    private final RunLoop runLoop = new RunLoop("test-loop");
    /**
     * own and shared are returned as they stand by the stub sources, so each test sets their state
     * before listing.
     */
    private final Watchlists own = new Watchlists();
    private final Watchlists shared = new Watchlists();

    @AfterEach
    void stop() {
        runLoop.shutdown();
    }

    private static Watchlist named(String name, boolean isPublic) {
        Watchlist watchlist = new Watchlist(isPublic);
        watchlist.setName(name);
        return watchlist;
    }

    private Watchlists list() throws InterruptedException {
        // The public source is passed first and the account's own source second, yet the combined
        // result puts the own lists first.
        WatchlistService service = new BrokeragePublicWatchlistService(source(shared), source(own), runLoop);
        // The combined Watchlists fills in on the run loop, so the test waits up to five seconds
        // for its completion before reading it.
        Watchlists combined = service.getWatchlists(new Account("A"));
        CountDownLatch done = new CountDownLatch(1);
        combined.addCompleteListener(rs -> done.countDown());
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return combined;
    }

    @Test
    void ownListsComeFirstThenThePublicOnes() throws InterruptedException {
        own.add(named("Mine", false));
        own.setLoaded();
        // Both sources are already loaded, so the combined list completes as loaded with Mine
        // ahead of Top.
        shared.add(named("Top", true));
        shared.setLoaded();
        Watchlists combined = list();
        assertTrue(combined.isLoaded());
        assertEquals(List.of("Mine", "Top"), combined.stream().map(Watchlist::getName).collect(Collectors.toList()));
    }

    @Test
    void failedPublicListsAreLeftOutButFailedOwnListsFail() throws InterruptedException {
        own.add(named("Mine", false));
        own.setLoaded();
        // A failing public source does not fail the whole: the result is still loaded, holding
        // only the own list.
        shared.setErrorMessage("down");
        Watchlists combined = list();
        assertTrue(combined.isLoaded());
        assertEquals(1, combined.size());

        // Resetting clears the loaded state so the error can be set, and an error in the own
        // source is expected to surface as the combined error message.
        own.resetRequestState();
        own.setErrorMessage("no session");
        assertEquals("no session", list().getErrorMessage());
    }

    /**
     * Stub service: getWatchlists returns the same object on every call, and the other three
     * methods hand back the given watchlist unchanged.
     */
    private static WatchlistService source(Watchlists watchlists) {
        return new WatchlistService() {
            @Override
            public Watchlists getWatchlists(Account account) {
                return watchlists;
            }

            @Override
            public Watchlist createWatchlist(Account account, Watchlist watchlist) {
                return watchlist;
            }

            @Override
            public Watchlist updateWatchlist(Account account, Watchlist watchlist) {
                return watchlist;
            }

            @Override
            public Watchlist deleteWatchlist(Account account, Watchlists watchlists, Watchlist watchlist) {
                return watchlist;
            }
        };
    }
}
