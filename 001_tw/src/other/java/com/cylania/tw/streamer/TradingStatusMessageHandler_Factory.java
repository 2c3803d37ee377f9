/*
 * Produces TradingStatusMessageHandler objects from providers of a logger factory, a trade session
 * and a trading status parser. The providers are stored at construction and resolved only inside
 * get, in declaration order. The resolved values pass through newInstance to the handler's
 * constructor. The factory keeps no handler, so every get call returns a newly built one.
 */
package com.cylania.tw.streamer;

import com.cylania.trade.model.TradeSession;
import com.cylania.tw.parser.TwTradingStatusParser;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TradingStatusMessageHandler_Factory implements Factory<TradingStatusMessageHandler> {
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  /**
   * This is the only dependency that differs from the account balance and complex order factories,
   * which take a different parser in the same third position.
   */
  private final Provider<TwTradingStatusParser> tradingStatusParserProvider;

  public TradingStatusMessageHandler_Factory(Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<TwTradingStatusParser> tradingStatusParserProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.tradingStatusParserProvider = tradingStatusParserProvider;
  }

  @Override
  public TradingStatusMessageHandler get() {
    // Each call resolves every provider anew, so two handlers share a session or parser only if
    // the provider returns the same object.
    return newInstance(loggerFactoryProvider.get(), tradeSessionProvider.get(), tradingStatusParserProvider.get());
  }

  public static TradingStatusMessageHandler_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<TwTradingStatusParser> tradingStatusParserProvider) {
    return new TradingStatusMessageHandler_Factory(loggerFactoryProvider, tradeSessionProvider, tradingStatusParserProvider);
  }

  /**
   * Direct path for callers that already have the three values; it must follow the handler's
   * constructor order.
   */
  public static TradingStatusMessageHandler newInstance(DoughLoggerFactory loggerFactory,
      TradeSession tradeSession, TwTradingStatusParser tradingStatusParser) {
    return new TradingStatusMessageHandler(loggerFactory, tradeSession, tradingStatusParser);
  }
}
