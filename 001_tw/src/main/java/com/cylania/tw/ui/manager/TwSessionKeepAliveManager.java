/*
 * Keeps the current session alive by validating it through a run-loop throttle, where each
 * successful validation schedules the next one, so checks chain one timeout apart. Nothing runs
 * until start() schedules the first check. The chain ends when a validation fails or stop/pause
 * cancels the pending run. tearDown releases the throttle itself.
 */
package com.cylania.tw.ui.manager;

import com.cylania.boule.TearDownable;
import com.cylania.trade.service.SessionService;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;

import dagger.Reusable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

@Reusable
public class TwSessionKeepAliveManager implements TearDownable {

    /**
     * Five minutes expressed in milliseconds, i.e. 300000.
     */
    static final long DEFAULT_TIMEOUT = TimeUnit.MINUTES.toMillis(5);


    private final DoughLogger logger;

    private final Throttle keepAliveUpdater;
    private final SessionService sessionService;

    @Inject
    public TwSessionKeepAliveManager(final DoughLoggerFactory loggerFactory,
                                     final SessionService sessionService,
                                     final RunLoop runLoop) {
        this(loggerFactory, sessionService, runLoop, DEFAULT_TIMEOUT);
    }

    public TwSessionKeepAliveManager(final DoughLoggerFactory loggerFactory,
                                     final SessionService sessionService,
                                     final RunLoop runLoop,
                                     final long timeout) {

        this.logger = loggerFactory.getLogger(TwSessionKeepAliveManager.class);

        this.sessionService = sessionService;
        // keepAlive is only ever invoked through this throttle, and the constructor does not
        // schedule it, so the first check waits for start().
        this.keepAliveUpdater = runLoop.throttle(timeout, this::keepAlive);
    }

    private void keepAlive() {
        sessionService.validateCurrentSession().addCompleteListener(rs -> {
            // A failed validation does not reschedule, so periodic checks stay halted until
            // start() is called again.
            if (rs.isError()) {
                logger.warn("Keep alive failed, halting checks: {}", rs.getErrorMessage());
            } else {
                logger.debug("Keep alive success");
                // Rescheduling from inside the completion listener is what makes the check repeat.
                keepAliveUpdater.schedule();
            }
        });
    }

    public void start() {
        keepAliveUpdater.schedule();
    }

    public void pause() {
        // Pause has the same effect as stop, and a later start() resumes the chain.
        stop();
    }

    public void stop() {
        keepAliveUpdater.cancel();
    }

    @Override
    public void tearDown() {
        keepAliveUpdater.tearDown();
    }
}
