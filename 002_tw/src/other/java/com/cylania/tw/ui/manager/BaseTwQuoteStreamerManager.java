/*
 * Keeps the quote streamer socket connected for the session. connect() opens it with the session's
 * websocket URL and streamer token, and the socket's OPEN, CLOSE and ERROR events, moved onto the
 * run loop, drive the published streamerState property. On open, the retry loop stops, a ping
 * starts every ten seconds, quote and candle subscriptions are restored and account statistics
 * start or resume; on close or error, the ping stops, statistics pause and a retry is scheduled.
 * The autoReconnect flag gates that retry, so close() clears it before closing and connect() or
 * reconnect() set it again. pause() defers a full close by one minute unless connect() comes
 * first.
 */
package com.cylania.tw.ui.manager;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleReadOnlyProperty;
import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.Event;
import com.cylania.boule.Key;
import com.cylania.boule.Observer;
import com.cylania.dx.net.DXFeedStreamer;
import com.cylania.dx.service.DxCandleSeriesService;
import com.cylania.net.SocketStateSupport;
import com.cylania.service.QuoteService;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.ui.TwQuoteStreamerManager;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;

import dagger.Reusable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.runloop.Debounce;
import tasty.runloop.EndlessExponentialRetry;
import tasty.runloop.Interval;

@Reusable
public class BaseTwQuoteStreamerManager extends BouleObject implements TwQuoteStreamerManager {

    /**
     * 10 000 ms between pings while the socket is open.
     */
    private static final long PING_INTERVAL = TimeUnit.SECONDS.toMillis(10);
    /**
     * 60 000 ms that pause() waits before closing, unless connect() cancels it first.
     */
    private static final long CLOSE_STREAMER_TIMEOUT = TimeUnit.MINUTES.toMillis(1);

    protected final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
    protected final AppTwSession appTwSession;
    protected final QuoteService quoteService;
    private final DXFeedStreamer dxFeedStreamer;
    private final DoughLogger logger;
    private final EndlessExponentialRetry reconnectLooper;
    private final DxCandleSeriesService dxCandleSeriesService;
    protected final AsyncTaskService asyncTaskService;
    private final Interval pingInterval;
    private final Debounce closeDebounce;

    private final BouleReadOnlyWrapperProperty<SocketStateSupport.State> streamerState =
            new BouleReadOnlyWrapperProperty<>(this, Property.streamerState);
    /**
     * Set by connect() and reconnect() and cleared by close(); while it is false the retry loop
     * ignores schedule(), so a socket close that follows an explicit close() is not retried.
     */
    private boolean autoReconnect;

    public enum Property implements Key {
        streamerState
    }

    @Inject
    public BaseTwQuoteStreamerManager(AccountStatisticsUpdateManager accountStatisticsUpdateManager,
                                      AppTwSession appTwSession,
                                      QuoteService quoteService,
                                      DxCandleSeriesService dxCandleSeriesService,
                                      DXFeedStreamer dxFeedStreamer, AsyncTaskService asyncTaskService,
                                      DoughLoggerFactory loggerFactory) {
        this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
        this.appTwSession = appTwSession;
        this.dxFeedStreamer = dxFeedStreamer;
        this.quoteService = quoteService;
        this.dxCandleSeriesService = dxCandleSeriesService;
        this.asyncTaskService = asyncTaskService;
        this.logger = loggerFactory.getLogger(getClass());

        // Calls reconnect() after growing randomized delays and logs each delay; it is cancelled
        // once the socket opens or close() runs.
        reconnectLooper =
                new EndlessExponentialRetry(asyncTaskService.getRunLoop(), this::reconnect) {
                    @Override
                    public void schedule() {
                        if (autoReconnect) {
                            super.schedule();
                            logger.debug("Scheduled reconnect with interval {}",
                                    getRandomizedInterval());
                        }
                    }

                    @Override
                    public void cancel() {
                        logger.debug("Cancel reconnect");
                        super.cancel();
                    }
                };

        // Skips the ping when the streamer reports itself closed, so a tick that lands after a
        // close sends nothing.
        pingInterval = asyncTaskService.createInterval(PING_INTERVAL, new Runnable() {
            @Override
            public void run() {
                if (dxFeedStreamer.isClosed())
                    return;

                dxFeedStreamer.sendPing();
            }
        });

        // Fires close() once CLOSE_STREAMER_TIMEOUT has passed after pause() without a cancel from
        // connect().
        closeDebounce = asyncTaskService.createDebounce(
                CLOSE_STREAMER_TIMEOUT, new Runnable() {
                    @Override
                    public void run() {
                        BaseTwQuoteStreamerManager.this.close();
                    }
                }
        );

        // Each observer re-posts its handler onto the run loop, so state updates and timer calls
        // run there rather than inside the streamer's callback.
        dxFeedStreamer.registerSocketStateObserver(SocketStateSupport.State.ERROR, new Observer<Event>() {
            @Override
            public void observe(Event event) {
                asyncTaskService.onRunLoop(() -> handleSocketError(event));
            }
        });
        dxFeedStreamer.registerSocketStateObserver(SocketStateSupport.State.CLOSE, new Observer<Event>() {
            @Override
            public void observe(Event event) {
                asyncTaskService.onRunLoop(() -> handleSocketClose());
            }
        });
        dxFeedStreamer.registerSocketStateObserver(SocketStateSupport.State.OPEN, new Observer<Event>() {
            @Override
            public void observe(Event event) {
                asyncTaskService.onRunLoop(() -> handleSocketOpen());
            }
        });

    }

    @Override
    public boolean isConnected() {
        return getStreamerState() == SocketStateSupport.State.OPEN;
    }

    @Override
    public RequestState connect() {
        // Set before connecting so that a failed attempt, which reports CLOSE or ERROR, gets
        // retried.
        autoReconnect = true;
        closeDebounce.cancel();
        // When the state is already OPEN, this returns a success state without touching the
        // streamer.
        return isConnected() ? RequestState.success() : dxFeedStreamerConnect();
    }

    @Override
    public RequestState close() {
        logger.info("Closing");
        // Must be cleared before dxFeedStreamer.close(): the resulting CLOSE event calls
        // reconnectLooper.schedule(), which only acts while autoReconnect is true.
        autoReconnect = false;
        pingInterval.cancel();
        reconnectLooper.cancel();
        return dxFeedStreamer.close();
    }

    @Override
    public void pause() {
        closeDebounce.schedule();
    }

    /**
     * Called by the retry loop and by clients. An open streamer is only closed here; its CLOSE
     * event schedules the retry, which calls reconnect() again, now finds the streamer closed and
     * connects.
     */
    @Override
    public void reconnect() {
        logger.info("Reconnecting");
        autoReconnect = true;
        pingInterval.cancel();

        if (dxFeedStreamer.isClosed())
            connect();
        else
            dxFeedStreamer.close();
    }

    private void setStreamerState(SocketStateSupport.State streamerState) {
        this.streamerState.set(streamerState);
    }

    /**
     * Read-only view for observers and JS callers; writes go only through setStreamerState from
     * the socket handlers.
     */
    @JsMethod
    public BouleReadOnlyProperty<SocketStateSupport.State> streamerStateProperty() {
        return streamerState.getReadOnlyProperty();
    }

    public SocketStateSupport.State getStreamerState() {
        return streamerState.get();
    }

    /**
     * Chooses resume() once the statistics manager reports isSetup(), and start() otherwise;
     * socket close and error pause it, so later opens take the resume path.
     */
    protected void startOrResumeAccountStatisticsUpdateManager() {
        if (accountStatisticsUpdateManager.isSetup()) {
            logger.info("Resuming account stats manager");
            accountStatisticsUpdateManager.resume();
        } else {
            logger.info("Starting account stats manager");
            accountStatisticsUpdateManager.start();
        }
    }

    /**
     * Reads the URL and token from the session on each attempt, so every retry uses whatever token
     * the session holds at that moment.
     */
    private RequestState dxFeedStreamerConnect() {
        logger.info("Connecting");
        return dxFeedStreamer.connect(
                appTwSession.getQuoteStreamerTokenAuth().getWebsocketUrl(),
                appTwSession.getStreamerToken()
        );
    }

    private void handleSocketOpen() {
        logger.info("Socket opened");
        setStreamerState(SocketStateSupport.State.OPEN);
        reconnectLooper.cancel();
        pingInterval.schedule();

        // Restore existing quote and candle subscriptions on the new connection
        quoteService.resubscribeQuotes();
        dxCandleSeriesService.resubscribeToCandleData();

        startOrResumeAccountStatisticsUpdateManager();
    }

    private void handleSocketClose() {
        logger.info("Socket closed");
        setStreamerState(SocketStateSupport.State.CLOSE);
        pingInterval.cancel();
        reconnectLooper.schedule();
        accountStatisticsUpdateManager.pause();
    }

    /**
     * Expects ERROR observers to deliver a SocketStateSupport.ErrorEvent, since the cast fails on
     * any other event type; apart from logging, it is handled like a close.
     */
    private void handleSocketError(Event event) {

        SocketStateSupport.ErrorEvent errorEvent = (SocketStateSupport.ErrorEvent) event;
        logger.warn("Source: " + errorEvent.getSource(), errorEvent.getError());
        setStreamerState(SocketStateSupport.State.ERROR);
        pingInterval.cancel();
        reconnectLooper.schedule();
        accountStatisticsUpdateManager.pause();
    }
}
