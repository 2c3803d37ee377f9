/*
 * Keeps a session alive by validating it on a repeating interval that AsyncTaskService builds but
 * does not schedule. Each tick calls validateCurrentSession() and attaches a fresh listener, which
 * cancels the interval when that validation ends in error. start() schedules the interval and
 * pause() cancels it, so either can follow the other. stop() tears the interval down and drops the
 * reference, which makes it the last call.
 */
package com.cylania.tw.ui.manager;

import com.cylania.trade.service.SessionService;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.RequestState;

import dagger.Reusable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import tasty.runloop.Interval;

/**
 * Validates the current session every five minutes by default. The first failed validation pauses
 * the interval until start() is called again.
 */
@Reusable
public class TwSessionKeepAliveManager {

    /**
     * Five minutes in milliseconds, 300000, the unit createInterval is given.
     */
    static final long DEFAULT_INTERVAL = TimeUnit.MINUTES.toMillis(5);
    /**
     * Not final because stop() sets it to null, and the completion listener checks for that.
     */
    private Interval keepAliveInterval;

    @Inject
    public TwSessionKeepAliveManager(SessionService sessionService,
                                     AsyncTaskService asyncTaskService) {
        this(sessionService, asyncTaskService, DEFAULT_INTERVAL);
    }

    public TwSessionKeepAliveManager(SessionService sessionService,
                                     AsyncTaskService asyncTaskService, long interval) {
        // Only builds the interval; no validation runs until start() schedules it.
        keepAliveInterval = asyncTaskService.createInterval(
                interval, new Runnable() {
            @Override
            public void run() {
                sessionService.validateCurrentSession()
                        .addCompleteListener(validateSessionCompleteHandler());
            }
        });
    }

    private RequestState.CompleteListener validateSessionCompleteHandler() {
        return new RequestState.CompleteListener() {
            @Override
            public void onComplete(RequestState state) {
                // A validation still in flight when stop() runs completes with this field null,
                // and pause() would then throw NullPointerException.
                if (state.isError() && keepAliveInterval != null)
                    pause();
            }
        };
    }

    public void start() {
        keepAliveInterval.schedule();
    }

    public void pause() {
        keepAliveInterval.cancel();
    }

    /**
     * The interval is released, so calling start() or pause() after stop() throws
     * NullPointerException.
     */
    public void stop() {
        keepAliveInterval.tearDown();
        keepAliveInterval = null;
    }

}
