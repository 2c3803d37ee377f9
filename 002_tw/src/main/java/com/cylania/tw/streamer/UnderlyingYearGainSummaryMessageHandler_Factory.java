/*
 * Dagger factory for UnderlyingYearGainSummaryMessageHandler, using two providers for the logger
 * factory and the trade session, which are the only constructor arguments. create stores them, get
 * resolves both on each call and hands them to newInstance, and newInstance calls the constructor.
 */
package com.cylania.tw.streamer;

import com.cylania.trade.model.TradeSession;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UnderlyingYearGainSummaryMessageHandler_Factory
    implements Factory<UnderlyingYearGainSummaryMessageHandler> {
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  public UnderlyingYearGainSummaryMessageHandler_Factory(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.tradeSessionProvider = tradeSessionProvider;
  }

  @Override
  public UnderlyingYearGainSummaryMessageHandler get() {
    return newInstance(loggerFactoryProvider.get(), tradeSessionProvider.get());
  }

  public static UnderlyingYearGainSummaryMessageHandler_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider) {
    return new UnderlyingYearGainSummaryMessageHandler_Factory(
        loggerFactoryProvider, tradeSessionProvider);
  }

  /**
   * The argument order matches the handler constructor, which forwards both arguments to the base
   * handler.
   */
  public static UnderlyingYearGainSummaryMessageHandler newInstance(
      DoughLoggerFactory loggerFactory, TradeSession tradeSession) {
    return new UnderlyingYearGainSummaryMessageHandler(loggerFactory, tradeSession);
  }
}
