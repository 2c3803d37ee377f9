package com.cylania.tw.ui.status;

/**
 * Aggregate health of the account (trade) and quote streamers, for the header status
 * indicator. An {@link ConnectionStatusManager} rolls the
 * account streamer manager and
 * {@link com.cylania.tw.ui.TwQuoteStreamerManager} (market data) up into one of these, plus an
 * {@link #OFFLINE} override driven by the network failure tracker.
 */
public enum  ConnectionStatus {
  /** The network is reported offline; overrides both streamers. */
  OFFLINE,
  /** Account and market-data streams are both down. */
  ACCOUNT_AND_MARKET_DATA_UNAVAILABLE,
  /** Only the account (trade) stream is down. */
  ACCOUNT_DATA_UNAVAILABLE,
  /** Only the market-data (quote) stream is down. */
  MARKET_DATA_UNAVAILABLE,
  /** Healthy, but quotes are delayed. */
  DELAYED_QUOTES,
  /** Healthy and live. */
  CONNECTED,
  /** Healthy after an outage, held for {@code RECONNECTED_HOLD_MS}. */
  RECONNECTED,
}
