/*
 * Creates UnderlyingYearGainSummaryMessageHandler objects from just two providers, a logger
 * factory and a trade session; unlike most handler factories here, no parser is injected. get
 * resolves the logger factory and then the session, and passes both to newInstance, which calls
 * the handler's constructor. Each get call yields a separate handler.
 */
package com.cylania.tw.streamer;

import com.cylania.trade.model.TradeSession;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class UnderlyingYearGainSummaryMessageHandler_Factory implements Factory<UnderlyingYearGainSummaryMessageHandler> {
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
    // The logger factory is resolved before the trade session because arguments are evaluated left
    // to right.
    return newInstance(loggerFactoryProvider.get(), tradeSessionProvider.get());
  }

  public static UnderlyingYearGainSummaryMessageHandler_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider) {
    return new UnderlyingYearGainSummaryMessageHandler_Factory(loggerFactoryProvider, tradeSessionProvider);
  }

  /**
   * Builds the handler directly from values the caller already holds, in the same order as the
   * handler's constructor.
   */
  public static UnderlyingYearGainSummaryMessageHandler newInstance(
      DoughLoggerFactory loggerFactory, TradeSession tradeSession) {
    return new UnderlyingYearGainSummaryMessageHandler(loggerFactory, tradeSession);
  }
}
