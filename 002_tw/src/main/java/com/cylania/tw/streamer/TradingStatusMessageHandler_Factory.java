/*
 * Dagger factory for TradingStatusMessageHandler. create captures providers for the logger
 * factory, the trade session and the trading status parser. get resolves each provider once per
 * call and passes the results to newInstance, and newInstance invokes the constructor with the
 * same argument order.
 */
package com.cylania.tw.streamer;

import com.cylania.trade.model.TradeSession;
import com.cylania.tw.parser.TwTradingStatusParser;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TradingStatusMessageHandler_Factory
    implements Factory<TradingStatusMessageHandler> {
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<TwTradingStatusParser> tradingStatusParserProvider;

  public TradingStatusMessageHandler_Factory(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<TwTradingStatusParser> tradingStatusParserProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.tradingStatusParserProvider = tradingStatusParserProvider;
  }

  @Override
  public TradingStatusMessageHandler get() {
    return newInstance(
        loggerFactoryProvider.get(),
        tradeSessionProvider.get(),
        tradingStatusParserProvider.get());
  }

  public static TradingStatusMessageHandler_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<TwTradingStatusParser> tradingStatusParserProvider) {
    return new TradingStatusMessageHandler_Factory(
        loggerFactoryProvider, tradeSessionProvider, tradingStatusParserProvider);
  }

  /**
   * Usable directly when the dependencies are already resolved; the three arguments go to the
   * constructor unchanged, and the first two are forwarded on to the base handler.
   */
  public static TradingStatusMessageHandler newInstance(
      DoughLoggerFactory loggerFactory,
      TradeSession tradeSession,
      TwTradingStatusParser tradingStatusParser) {
    return new TradingStatusMessageHandler(loggerFactory, tradeSession, tradingStatusParser);
  }
}
