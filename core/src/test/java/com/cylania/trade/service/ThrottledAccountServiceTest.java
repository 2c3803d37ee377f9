// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.trade.model.Account;
import com.cylania.util.RequestState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

class ThrottledAccountServiceTest {
    private final RunLoop runLoop = new RunLoop("test-loop");
    /**
     * The blocking queue lets the test thread wait for batches that the delegate receives on the
     * loop thread.
     */
    private final BlockingQueue<List<Account>> batches = new LinkedBlockingQueue<>();
    private final List<Long> batchTimes = new ArrayList<>();
    private final List<RequestState> batchStates = new ArrayList<>();
    private final AccountService delegate = new AccountService() {
        @Override
        public Account updateAccount(Account account) {
            // Any single update reaching the delegate fails the test, since the throttled service
            // must batch them all.
            throw new AssertionError("single updates are batched");
        }

        @Override
        public RequestState updateAccounts(Collection<Account> accounts) {
            RequestState state = new RequestState();
            batchTimes.add(System.nanoTime());
            batchStates.add(state);
            batches.add(new ArrayList<>(accounts));
            return state;
        }
    };

    @AfterEach
    void stop() {
        runLoop.shutdown();
    }

    @Test
    void requestsWithinTheTimeoutAreRefreshedTogetherAtMostOncePerTimeout() throws Exception {
        // Requests are merged over a 300 ms window.
        ThrottledAccountService service = new ThrottledAccountService(runLoop, delegate, 300);
        Account a = new Account("A");
        Account b = new Account("B");
        Account c = new Account("C");
        RequestState[] states = new RequestState[2];
        CountDownLatch asked = new CountDownLatch(1);
        // All three requests are made in one loop task so they fall in the same window; A asked
        // twice is sent once, and both batch requests get the same state object.
        runLoop.next(() -> {
            states[0] = service.updateAccounts(List.of(a, b));
            service.updateAccount(c);
            states[1] = service.updateAccounts(List.of(a));
            asked.countDown();
        });
        assertTrue(asked.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(a, b, c), batches.poll(5, TimeUnit.SECONDS));
        assertSame(states[0], states[1]);
        // The shared state stays incomplete until the delegate's batch state completes.
        assertFalse(states[0].isCompleted());
        // Loading the delegate's batch state on the loop must carry through to the shared state,
        // as the later check shows.
        runLoop.next(() -> batchStates.get(0).setLoaded());

        // The next request comes right after the first batch: it waits for the timeout.
        runLoop.next(() -> service.updateAccount(b));
        assertEquals(List.of(b), batches.poll(5, TimeUnit.SECONDS));
        assertTrue(states[0].isLoaded());
        assertTrue(TimeUnit.NANOSECONDS.toMillis(batchTimes.get(1) - batchTimes.get(0)) >= 250);
    }

    @Test
    void noAccountsIsSuccessWithoutARefresh() {
        ThrottledAccountService service = new ThrottledAccountService(runLoop, delegate, 300);
        // An empty request is loaded at once and never reaches the delegate.
        assertTrue(service.updateAccounts(List.of()).isLoaded());
        assertTrue(batches.isEmpty());
    }
}
