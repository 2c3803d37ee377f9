// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

/**
 * Checks the retry wrapper and that a wrapped request completes its listeners on the run loop's
 * thread. An error without a status code, as from wrappedError, is expected to be retried up to
 * the given count, while an error that carries a status code ends the retries at once.
 */
class AsyncTaskServiceTest {

    private final RunLoop runLoop = new RunLoop("test-loop");
    private final AsyncTaskService service = new AsyncTaskService(runLoop);

    @AfterEach
    void stop() {
        runLoop.shutdown();
    }

    /**
     * Waits up to five seconds; a listener added to an already complete state is expected to run
     * at once.
     */
    private static void await(RequestState rs) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        rs.addCompleteListener(s -> done.countDown());
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    void retriesOnlyAttemptsThatGotNoResponse() throws InterruptedException {
        AtomicInteger attempts = new AtomicInteger();
        // The first two attempts fail without a status code and the third succeeds, so all three
        // allowed attempts are used.
        WrappedRequestState<String> result = service.asyncRetryWrapped(3, () -> attempts.incrementAndGet() < 3
                ? WrappedRequestState.wrappedError("offline")
                : WrappedRequestState.wrappedSuccess("ok"));
        await(result);
        assertEquals("ok", result.getValue());
        assertEquals(3, attempts.get());

        AtomicInteger rejected = new AtomicInteger();
        WrappedRequestState<String> refused = service.asyncRetryWrapped(5, () -> {
            rejected.incrementAndGet();
            WrappedRequestState<String> rs = new WrappedRequestState<>();
            // The 422 counts as a response, so only one of the five allowed attempts is made and
            // its code is kept.
            rs.setErrorMessage("Invalid", 422);
            return rs;
        });
        await(refused);
        assertEquals(1, rejected.get());
        assertEquals(422, refused.getStatusCode());

        // When every attempt fails, the attempts' error message is carried to the result.
        WrappedRequestState<String> giveUp = service.asyncRetryWrapped(2, () -> WrappedRequestState.wrappedError("offline"));
        await(giveUp);
        assertEquals("offline", giveUp.getErrorMessage());
    }

    @Test
    void wrapCompletesOnTheRunLoop() throws InterruptedException {
        WrappedRequestState<String> source = new WrappedRequestState<>();
        WrappedRequestState<String> wrapped = service.wrap(source);
        String[] thread = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        wrapped.addCompleteListener(rs -> {
            thread[0] = Thread.currentThread().getName();
            done.countDown();
        });
        source.setLoaded("v");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The listener runs on the loop's thread, named by the RunLoop constructor, not on the
        // thread that called setLoaded.
        assertEquals("test-loop", thread[0]);
        assertEquals("v", wrapped.getValue());
    }
}
