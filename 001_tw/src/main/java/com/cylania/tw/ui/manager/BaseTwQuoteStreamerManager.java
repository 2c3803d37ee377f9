/*
 * Keeps one quote streamer socket connected and reacts to its state changes. connect marks that a
 * connection is wanted, cancels any pending delayed close and, unless the socket is already open,
 * connects with a URL picked by streamer kind and the session's streamer token. The socket
 * observers copy OPEN, CLOSE and ERROR into streamerState. Close and error stop pings, schedule an
 * exponential retry that runs only while autoReconnect is true, and pause account statistics; open
 * cancels the retry. The auth event starts pings, resubscribes quotes and candles, and starts
 * account statistics. pause delays close by one minute.
 */
package com.cylania.tw.ui.manager;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleReadOnlyProperty;
import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.Event;
import com.cylania.boule.Key;
import com.cylania.dx.net.DXFeedStreamer;
import com.cylania.dx.net.DxLinkStreamer;
import com.cylania.dx.service.DxCandleSeriesService;
import com.cylania.net.SocketStateSupport;
import com.cylania.service.QuoteService;
import com.cylania.tw.model.QuoteStreamerTokenAuthResult;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.ui.TwQuoteStreamerManager;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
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
import tasty.runloop.RunLoop;

@Reusable
public class BaseTwQuoteStreamerManager extends BouleObject implements TwQuoteStreamerManager {
  /**
   * A DxLinkStreamer gets the DxLink URL; any other streamer gets the general websocket URL from
   * the same auth result.
   */
  public static String determineWebsocketUrl(DXFeedStreamer dxFeedStreamer, QuoteStreamerTokenAuthResult quoteStreamerAuth) {
    return (dxFeedStreamer instanceof DxLinkStreamer)
      ? quoteStreamerAuth.getDxLinkUrl()
      : quoteStreamerAuth.getWebsocketUrl();
  }
  
  public enum Property implements Key { streamerState }
  
  /**
   * 10 seconds, or 10000 ms, between pings while authenticated.
   */
  private static final long PING_INTERVAL = TimeUnit.SECONDS.toMillis(10);
  /**
   * 1 minute, or 60000 ms, that pause waits before close runs.
   */
  private static final long CLOSE_STREAMER_TIMEOUT = TimeUnit.MINUTES.toMillis(1);
  
  protected final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
  protected final AppTwSession appTwSession;
  protected final QuoteService quoteService;
  private final DxCandleSeriesService dxCandleSeriesService;
  private final DXFeedStreamer dxFeedStreamer;
  private final DoughLogger logger;
  
  private final EndlessExponentialRetry reconnectLooper;
  private final Interval pingInterval;
  private final Debounce closeDebounce;
  
  private final BouleReadOnlyWrapperProperty<SocketStateSupport.State> streamerState =
    new BouleReadOnlyWrapperProperty<>(this, Property.streamerState);
  
  /**
   * Gates reconnect scheduling: set true by connect and reconnect and false by close, so a socket
   * closed on purpose is not reopened when its close event arrives.
   */
  private boolean autoReconnect;
  
  @Inject
  public BaseTwQuoteStreamerManager(
    AccountStatisticsUpdateManager accountStatisticsUpdateManager,
    AppTwSession appTwSession,
    QuoteService quoteService,
    DxCandleSeriesService dxCandleSeriesService,
    DXFeedStreamer dxFeedStreamer,
    RunLoop runLoop,
    DoughLoggerFactory loggerFactory
  ) {
    this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
    this.appTwSession = appTwSession;
    this.dxFeedStreamer = dxFeedStreamer;
    this.quoteService = quoteService;
    this.dxCandleSeriesService = dxCandleSeriesService;
    
    logger = loggerFactory.getLogger(getClass());
    
    // The schedule override does nothing unless autoReconnect is true, so CLOSE or ERROR events
    // that follow close() start no retry.
    reconnectLooper = new EndlessExponentialRetry(runLoop, this::reconnect) {
      @Override
      public void schedule() {
        if (autoReconnect) {
          super.schedule();
          logger.debug("Scheduled reconnect with interval {}", getRandomizedInterval());
        }
      }
      
      @Override
      public void cancel() {
        logger.debug("Cancel reconnect");
        super.cancel();
      }
    };
    
    // Skips the ping while the streamer reports closed; the interval is scheduled only by the auth
    // event and cancelled on close, error and reconnect.
    pingInterval = runLoop.interval(PING_INTERVAL, () -> {
      if (dxFeedStreamer.isClosed()) return;
      dxFeedStreamer.sendPing();
    });
    
    // pause schedules this and connect cancels it, so a connect within a minute of a pause keeps
    // the socket open.
    closeDebounce = runLoop.debounce(CLOSE_STREAMER_TIMEOUT, this::close);
    
    dxFeedStreamer.registerSocketStateObserver(SocketStateSupport.State.ERROR, this::handleSocketError);
    dxFeedStreamer.registerSocketStateObserver(SocketStateSupport.State.CLOSE, this::handleSocketClose);
    dxFeedStreamer.registerSocketStateObserver(SocketStateSupport.State.OPEN, this::handleSocketOpen);
    dxFeedStreamer.registerAuthObserver(this::handleAuthEvent);
  }
  
  @Override
  public boolean isConnected() {
    return getStreamerState() == SocketStateSupport.State.OPEN;
  }
  
  @Override
  public RequestState connect() {
    // Set before connecting so that if this attempt ends in an error or close event, a retry is
    // scheduled.
    autoReconnect = true;
    closeDebounce.cancel();
    
    // An already open socket returns success at once without opening another.
    return isConnected()
      ? RequestState.success()
      : dxFeedStreamerConnect();
  }
  
  @Override
  public RequestState close() {
    logger.info("Closing");
    // Cleared before closing so the CLOSE event caused by this close schedules no reconnect.
    autoReconnect = false;
  
    pingInterval.cancel();
    reconnectLooper.cancel();
    return dxFeedStreamer.close();
  }
  
  @Override
  public void pause() {
    closeDebounce.schedule();
  }
  
  @Override
  public void reconnect() {
    logger.info("Reconnecting");
    autoReconnect = true;
  
    pingInterval.cancel();
    
    // A closed socket sends no close event to drive a retry, so connect directly. Otherwise
    // closing fires handleSocketClose, which schedules the retry with autoReconnect true, and the
    // retry calls reconnect again, now on a closed socket.
    if (dxFeedStreamer.isClosed()) {
      connect();
      return;
    }
    
    dxFeedStreamer.close();
  }
  
  public SocketStateSupport.State getStreamerState() {
    return streamerState.get();
  }
  
  @JsMethod
  public BouleReadOnlyProperty<SocketStateSupport.State> streamerStateProperty() {
    return streamerState.getReadOnlyProperty();
  }
  
  private void setStreamerState(SocketStateSupport.State streamerState) {
    this.streamerState.set(streamerState);
  }
  
  protected void startOrResumeAccountStatisticsUpdateManager() {
    // isSetup chooses between resuming a manager started earlier and starting it the first time.
    if (accountStatisticsUpdateManager.isSetup()) {
      logger.info("Resuming account stats manager");
      accountStatisticsUpdateManager.resume();
    } else {
      logger.info("Starting account stats manager");
      accountStatisticsUpdateManager.start();
    }
  }
  
  private RequestState dxFeedStreamerConnect() {
    logger.info("Connecting");
    QuoteStreamerTokenAuthResult quoteStreamerAuth = appTwSession.getQuoteStreamerTokenAuth();
    String url = determineWebsocketUrl(dxFeedStreamer, quoteStreamerAuth);
    
    return dxFeedStreamer.connect(url, appTwSession.getStreamerToken());
  }
  
  private void handleAuthEvent(Event e) {
    logger.info("Streamer auth event: {}", e);
    // Pings and resubscriptions wait for authentication rather than socket open, so they run again
    // after every reconnect.
    pingInterval.schedule();
    quoteService.resubscribeQuotes();
    dxCandleSeriesService.resubscribeToCandleData();
    startOrResumeAccountStatisticsUpdateManager();
  }
  
  private void handleSocketOpen(Event e) {
    logger.info("Socket opened");
    setStreamerState(SocketStateSupport.State.OPEN);
    // Stops pending reconnect attempts once a socket is open.
    reconnectLooper.cancel();
  }
  
  private void handleSocketClose(Event e) {
    logger.info("Socket closed");
    setStreamerState(SocketStateSupport.State.CLOSE);
    
    pingInterval.cancel();
    // Takes effect only while autoReconnect is true, through the schedule override.
    reconnectLooper.schedule();
    accountStatisticsUpdateManager.pause();
  }
  
  private void handleSocketError(Event e) {
    // This handler is registered only for State.ERROR, so the event is treated as an ErrorEvent.
    var errorEvent = (SocketStateSupport.ErrorEvent) e;
    logger.warn("Source: " + errorEvent.getSource(), errorEvent.getError());
    setStreamerState(SocketStateSupport.State.ERROR);
    
    pingInterval.cancel();
    reconnectLooper.schedule();
    accountStatisticsUpdateManager.pause();
  }
}
