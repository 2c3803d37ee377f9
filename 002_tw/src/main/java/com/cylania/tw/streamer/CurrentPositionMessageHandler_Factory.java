/*
 * Supplies CurrentPositionMessageHandler instances to Dagger by pairing three providers with the
 * handler's constructor. get() takes a value from each provider and passes them to newInstance.
 * create wraps given providers in a factory, and newInstance builds a handler from values
 * directly.
 */
package com.cylania.tw.streamer;

import com.cylania.trade.model.TradeSession;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CurrentPositionMessageHandler_Factory implements Factory<CurrentPositionMessageHandler> {
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  /**
   * Gives the statistics manager that the handler uses to invalidate cached position calculations.
   */
  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  public CurrentPositionMessageHandler_Factory(Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
  }

  /**
   * Builds a new handler each time. Its arguments come from the providers in constructor order:
   * logger factory, trade session, then statistics manager.
   */
  @Override
  public CurrentPositionMessageHandler get() {
    return newInstance(loggerFactoryProvider.get(), tradeSessionProvider.get(), accountStatisticsUpdateManagerProvider.get());
  }

  public static CurrentPositionMessageHandler_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider, Provider<TradeSession> tradeSessionProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider) {
    return new CurrentPositionMessageHandler_Factory(loggerFactoryProvider, tradeSessionProvider, accountStatisticsUpdateManagerProvider);
  }

  /**
   * Argument order matches the handler's constructor.
   */
  public static CurrentPositionMessageHandler newInstance(DoughLoggerFactory loggerFactory,
      TradeSession tradeSession, AccountStatisticsUpdateManager accountStatisticsUpdateManager) {
    return new CurrentPositionMessageHandler(loggerFactory, tradeSession, accountStatisticsUpdateManager);
  }
}
