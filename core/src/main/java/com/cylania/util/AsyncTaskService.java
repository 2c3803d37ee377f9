// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import javax.inject.Inject;

import tasty.runloop.Debounce;
import tasty.runloop.Interval;
import tasty.runloop.LoopRunnable;
import tasty.runloop.RunLoop;

/**
 * Hands work to the run loop: as an Executor it runs tasks there, wrap() moves the completion of a
 * request state there, and asyncRetryWrapped retries a request from there.
 */
public class AsyncTaskService implements Executor {

    /** Attempts made by asyncRetryWrapped when the caller names none. */
    public static final int DEFAULT_TRIES = 3;
    /** The wait before retry n is n times this. */
    static final long RETRY_DELAY_MILLIS = 200;

    private final RunLoop runLoop;

    @Inject
    public AsyncTaskService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    public RunLoop getRunLoop() {
        return runLoop;
    }

    public void onRunLoop(Runnable task) {
        runLoop.next(task);
    }

    @Override
    public void execute(Runnable task) {
        onRunLoop(task);
    }

    /**
     * A state that takes over the outcome of requestState on the run loop, so its listeners run
     * there.
     */
    public RequestState wrap(RequestState requestState) {
        RequestState result = new RequestState();
        result.setLoading();
        requestState.addCompleteListener(rs -> onRunLoop(() -> result.syncWithAnotherRequest(rs)));
        return result;
    }

    /**
     * Like wrap(RequestState), keeping the value.
     */
    public <T> WrappedRequestState<T> wrap(WrappedRequestState<T> requestState) {
        WrappedRequestState<T> result = new WrappedRequestState<>();
        result.setLoading();
        requestState.addCompleteListener(rs -> onRunLoop(() -> result.syncWithAnotherRequest(rs)));
        return result;
    }

    public <T> WrappedRequestState<T> asyncRetryWrapped(Supplier<WrappedRequestState<T>> submission) {
        return asyncRetryWrapped(DEFAULT_TRIES, submission);
    }

    /**
     * Makes up to maxTries attempts, each a fresh call of submission. An attempt that failed
     * without any response from the server (status code 0) is retried from the run loop after a
     * short wait; any other outcome, and the last attempt's, is the result's.
     */
    public <T> WrappedRequestState<T> asyncRetryWrapped(int maxTries, Supplier<WrappedRequestState<T>> submission) {
        WrappedRequestState<T> result = new WrappedRequestState<>();
        result.setLoading();
        attempt(1, maxTries, submission, result);
        return result;
    }

    private <T> void attempt(int n, int maxTries, Supplier<WrappedRequestState<T>> submission, WrappedRequestState<T> result) {
        WrappedRequestState<T> attempt;
        try {
            attempt = submission.get();
        } catch (RuntimeException e) {
            result.setErrorMessage(e.toString());
            return;
        }
        attempt.addCompleteListener(rs -> {
            if (rs.isError() && rs.getStatusCode() == 0 && n < maxTries) {
                runLoop.later(RETRY_DELAY_MILLIS * n, () -> attempt(n + 1, maxTries, submission, result));
            } else {
                result.syncWithAnotherRequest(rs);
            }
        });
    }

    public Debounce createDebounce(long delayMillis, Runnable task) {
        return runLoop.debounce(delayMillis, task);
    }

    public Interval createInterval(long intervalMillis, Runnable task) {
        return runLoop.interval(intervalMillis, task);
    }

    public LoopRunnable createScheduleOnce(Runnable task) {
        return runLoop.scheduleOnce(task);
    }
}
