package com.cylania.tw.ui.status;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.Key;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.net.HttpNetworkFailureTracker;
import com.cylania.net.SocketStateSupport;
import com.cylania.runloop.RunLoopUpdater;
import com.cylania.tw.model.QuoteStreamerTokenAuthResult;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.ui.TwQuoteStreamerManager;
import com.cylania.tw.ui.manager.BaseTwQuoteStreamerManager;
import com.cylania.ui.manager.BrokerageStreamerManager;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.runloop.RunLoop;

/**
 * Rolls the account (trade) and market-data (quote) streamer managers up into a single
 * {@link ConnectionStatus} for the header indicator, and publishes it as an observable property.
 *
 * This manager observes both streamers' {@code streamerState} plus the offline status and
 * recomputes a debounced aggregate. A newly computed status is applied through
 * {@link #setStatus}, the only place {@code connectionStatus} is set; coming back from
 * {@code OFFLINE} triggers an immediate reconnect attempt on the trade streamer.
 */
@Reusable
public class ConnectionStatusManager extends BouleObject {
  /**
   * State changes within 250 ms of each other collapse into one recompute, so a brief drop and
   * recovery doesn't flash the indicator.
   */
  private static final long ANTI_FLICKER_DEBOUNCE_MS = 250;

  public static enum Property implements Key {
    connectionStatus,
  }

  private final BrokerageStreamerManager accountStreamerManager;
  private final TwQuoteStreamerManager quoteStreamerManager;
  private final AppTwSession appTwSession;
  private final HttpNetworkFailureTracker httpNetworkFailureTracker;
  private final RunLoop runLoop;
  private final DoughLogger logger;

  /**
   * Starts at CONNECTED, but the constructor's recompute replaces it right away with the real
   * state.
   */
  private final BouleReadOnlyWrapperProperty<ConnectionStatus> connectionStatus =
      new BouleReadOnlyWrapperProperty<>(this, Property.connectionStatus, ConnectionStatus.CONNECTED);
  private final RunLoopUpdater recomputeUpdater;
  /** Set on the first healthy recompute, so a fresh page load doesn't show the green 'reconnected' pill. */
  private boolean hasConnectedBefore = false;
  /** Bumped on each new hold, so only the latest hold's timer settles it. */
  private int reconnectedHoldGeneration = 0;

  @Inject
  public ConnectionStatusManager(
      BrokerageStreamerManager accountStreamerManager,
      TwQuoteStreamerManager quoteStreamerManager,
      AppTwSession appTwSession,
      HttpNetworkFailureTracker httpNetworkFailureTracker,
      RunLoop runLoop,
      DoughLoggerFactory loggerFactory) {
    this.accountStreamerManager = accountStreamerManager;
    this.quoteStreamerManager = quoteStreamerManager;
    this.appTwSession = appTwSession;
    this.httpNetworkFailureTracker = httpNetworkFailureTracker;
    this.runLoop = runLoop;
    this.logger = loggerFactory.getLogger(getClass());

    this.recomputeUpdater = RunLoopUpdater.wrap(runLoop.debounce(ANTI_FLICKER_DEBOUNCE_MS, this::recompute));
    recomputeUpdater
        .on(accountStreamerManager, BrokerageStreamerManager.Property.streamerState)
        .on(quoteStreamerManager, BaseTwQuoteStreamerManager.Property.streamerState)
        .on(httpNetworkFailureTracker, HttpNetworkFailureTracker.Property.offline);

    // Run once directly, without the debounce, so the property matches the streamers as soon as it
    // is built.
    recompute();
  }

  public ConnectionStatus getConnectionStatus() {
    return connectionStatus.get();
  }

  @JsMethod
  public ReadOnlyProperty<ConnectionStatus> connectionStatusProperty() {
    return connectionStatus.getReadOnlyProperty();
  }

  /**
   * Time of the trade streamer's next reconnect attempt, forwarded from the account streamer manager.
   */
  public long getNextReconnectAttemptMillis() {
    return accountStreamerManager.getNextReconnectAttemptMillis();
  }

  private void recompute() {
    ConnectionStatus computed = computeStatus();
    ConnectionStatus current = connectionStatus.get();
    // Read before the update, so the first healthy recompute only sets the flag. A fresh load goes
    // straight to CONNECTED, not RECONNECTED.
    boolean connectedBefore = hasConnectedBefore;
    if (isHealthy(computed)) {
      hasConnectedBefore = true;
    }
    if (computed == current) {
      return;
    }
    // While holding RECONNECTED, only a fresh outage replaces it.
    if (current == ConnectionStatus.RECONNECTED) {
      preemptReconnectedHoldIfOutage(computed);
      return;
    }
    // Recovery from an outage after an earlier healthy state shows a momentary green 'Reconnected'.
    if (connectedBefore && isUnavailable(current) && isHealthy(computed)) {
      enterReconnectedHold();
      return;
    }
    setStatus(computed);
  }

  /** A new unavailable status during the hold preempts it immediately (fresh outage). */
  private void preemptReconnectedHoldIfOutage(ConnectionStatus computed) {
    if (isUnavailable(computed)) {
      setStatus(computed);
    }
  }

  /** Park in {@code RECONNECTED} for the hold window, then settle to what's computed by then. */
  private void enterReconnectedHold() {
    setStatus(ConnectionStatus.RECONNECTED);
    // Not cancelled on preemption; settleAfterReconnected checks the status, and a timer from an
    // earlier hold does nothing.
    int generation = ++reconnectedHoldGeneration;
    runLoop.later(RECONNECTED_HOLD_MS, () -> {
      if (generation == reconnectedHoldGeneration) {
        settleAfterReconnected();
      }
    });
  }

  /** Hold expiry. If an outage preempted the hold, it's no longer {@code RECONNECTED}; leave it. */
  private void settleAfterReconnected() {
    if (connectionStatus.get() != ConnectionStatus.RECONNECTED) {
      return;
    }
    setStatus(computeStatus());
  }

  /**
   * The single gate that actually applies a computed status — the one and only place
   * {@code connectionStatus} is set, after the change-detection guard. When leaving
   * {@code OFFLINE} it nudges the trade streamer to reconnect now.
   */
  private void setStatus(ConnectionStatus next) {
    // Applying the same status twice does nothing, so the reconnect below fires only once per exit
    // from OFFLINE.
    ConnectionStatus prev = connectionStatus.get();
    if (prev == next) {
      return;
    }
    logger.info("connection status: {} → {}", prev, next);
    connectionStatus.set(next);
    // Back online: reconnect the trade streamer right away unless it was closed on purpose.
    if (prev == ConnectionStatus.OFFLINE && !accountStreamerManager.isExplicitCloseRequested()) {
      accountStreamerManager.reconnectNow();
    }
  }

  /** Whether a status represents an outage (offline or a failed stream), i.e. not healthy. */
  private static boolean isUnavailable(ConnectionStatus s) {
    // This is not the inverse of isHealthy: RECONNECTED is neither.
    return s == ConnectionStatus.OFFLINE
        || s == ConnectionStatus.ACCOUNT_AND_MARKET_DATA_UNAVAILABLE
        || s == ConnectionStatus.ACCOUNT_DATA_UNAVAILABLE
        || s == ConnectionStatus.MARKET_DATA_UNAVAILABLE;
  }

  /** Whether a status represents a healthy (non-outage) connection. */
  private static boolean isHealthy(ConnectionStatus s) {
    return s == ConnectionStatus.CONNECTED || s == ConnectionStatus.DELAYED_QUOTES;
  }

  /** Full status priority: real offline, both down, account down, quotes down, delayed, healthy. */
  private ConnectionStatus computeStatus() {
    // Order sets priority. Offline hides streamer states, and both streams down outranks either
    // one alone.
    if (httpNetworkFailureTracker.isOffline()) {
      return ConnectionStatus.OFFLINE;
    }
    boolean accountOk = isAccountEffectivelyOpen();
    boolean quoteOk = quoteStreamerManager.isConnected();
    if (!accountOk && !quoteOk) {
      return ConnectionStatus.ACCOUNT_AND_MARKET_DATA_UNAVAILABLE;
    }
    if (!accountOk) {
      return ConnectionStatus.ACCOUNT_DATA_UNAVAILABLE;
    }
    if (!quoteOk) {
      return ConnectionStatus.MARKET_DATA_UNAVAILABLE;
    }
    if (isQuotesDelayed()) {
      return ConnectionStatus.DELAYED_QUOTES;
    }
    return ConnectionStatus.CONNECTED;
  }

  /**
   * {@code true} when the trade stream is open, or when the app has deliberately requested
   * its close, so a deliberate close is not reported as an outage.
   */
  private boolean isAccountEffectivelyOpen() {
    // An intended close counts as open, so it is not shown as an account outage.
    return accountStreamerManager.isExplicitCloseRequested()
        || accountStreamerManager.getStreamerState() == SocketStateSupport.State.OPEN;
  }

  /**
   * Whether live quotes are delayed, as flagged by the quote streamer auth result; without a
   * result the quotes are not reported as delayed.
   */
  private boolean isQuotesDelayed() {
    QuoteStreamerTokenAuthResult auth = appTwSession.getQuoteStreamerTokenAuth();
    // A missing auth result means quotes are not reported as delayed.
    return auth != null && auth.isDelayed();
  }
  /**
   * How long the green 'Reconnected' pill is held after an outage before settling to whatever's
   * computed.
   */
  private static final long RECONNECTED_HOLD_MS = 3000;
}
