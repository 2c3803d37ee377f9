/*
 * Builds CurrentPositionMessageHandler objects from providers of a logger factory, a trade session
 * and an AccountStatisticsUpdateManager. The constructor and create only save the providers. Each
 * get call resolves all three, in that order, and passes them to newInstance, which invokes the
 * handler's constructor. The factory keeps no reference to the handlers it builds, so every call
 * returns a new object.
 */
package com.cylania.tw.streamer;

import com.cylania.trade.model.TradeSession;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CurrentPositionMessageHandler_Factory implements Factory<CurrentPositionMessageHandler> {
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  /**
   * Unlike the account balance and order handlers, this handler takes a statistics update manager
   * as its third dependency instead of a parser.
   */
  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  public CurrentPositionMessageHandler_Factory(Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
  }

  @Override
  public CurrentPositionMessageHandler get() {
    // Provider resolution happens here rather than in the constructor, which keeps construction of
    // the factory independent of whether those dependencies are ready yet.
    return newInstance(loggerFactoryProvider.get(), tradeSessionProvider.get(), accountStatisticsUpdateManagerProvider.get());
  }

  public static CurrentPositionMessageHandler_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider) {
    return new CurrentPositionMessageHandler_Factory(loggerFactoryProvider, tradeSessionProvider, accountStatisticsUpdateManagerProvider);
  }

  /**
   * Positional hand-off to the handler's constructor: the logger factory first, the trade session
   * second and the statistics manager third.
   */
  public static CurrentPositionMessageHandler newInstance(DoughLoggerFactory loggerFactory,
      TradeSession tradeSession, AccountStatisticsUpdateManager accountStatisticsUpdateManager) {
    return new CurrentPositionMessageHandler(loggerFactory, tradeSession, accountStatisticsUpdateManager);
  }
}
