/*
 * Dagger factory that builds BaseTwQuoteStreamerManager from seven providers, one for each
 * constructor argument. get() resolves every provider and hands the values to newInstance, which
 * only calls the constructor; create() is the static way to build the factory itself. The factory
 * holds no instance of its own, so each get() call produces a new manager.
 */
package com.cylania.tw.ui.manager;

import com.cylania.dx.net.DXFeedStreamer;
import com.cylania.dx.service.DxCandleSeriesService;
import com.cylania.service.QuoteService;
import com.cylania.tw.net.AppTwSession;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseTwQuoteStreamerManager_Factory implements Factory<BaseTwQuoteStreamerManager> {
  /**
   * Providers are stored unresolved; nothing is fetched until get() runs.
   */
  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<DxCandleSeriesService> dxCandleSeriesServiceProvider;

  private final Provider<DXFeedStreamer> dxFeedStreamerProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  public BaseTwQuoteStreamerManager_Factory(
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider, Provider<QuoteService> quoteServiceProvider,
      Provider<DxCandleSeriesService> dxCandleSeriesServiceProvider,
      Provider<DXFeedStreamer> dxFeedStreamerProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.appTwSessionProvider = appTwSessionProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.dxCandleSeriesServiceProvider = dxCandleSeriesServiceProvider;
    this.dxFeedStreamerProvider = dxFeedStreamerProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public BaseTwQuoteStreamerManager get() {
    // Resolves all seven providers again on every call, in the order the manager's constructor
    // declares its parameters.
    return newInstance(accountStatisticsUpdateManagerProvider.get(), appTwSessionProvider.get(), quoteServiceProvider.get(), dxCandleSeriesServiceProvider.get(), dxFeedStreamerProvider.get(), asyncTaskServiceProvider.get(), loggerFactoryProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same seven providers in the same order.
   */
  public static BaseTwQuoteStreamerManager_Factory create(
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider, Provider<QuoteService> quoteServiceProvider,
      Provider<DxCandleSeriesService> dxCandleSeriesServiceProvider,
      Provider<DXFeedStreamer> dxFeedStreamerProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    return new BaseTwQuoteStreamerManager_Factory(accountStatisticsUpdateManagerProvider, appTwSessionProvider, quoteServiceProvider, dxCandleSeriesServiceProvider, dxFeedStreamerProvider, asyncTaskServiceProvider, loggerFactoryProvider);
  }

  /**
   * Builds the manager straight from dependencies that are already resolved, bypassing the
   * providers; the manager's constructor registers socket observers on the given streamer as a
   * side effect.
   */
  public static BaseTwQuoteStreamerManager newInstance(
      AccountStatisticsUpdateManager accountStatisticsUpdateManager, AppTwSession appTwSession,
      QuoteService quoteService, DxCandleSeriesService dxCandleSeriesService,
      DXFeedStreamer dxFeedStreamer, AsyncTaskService asyncTaskService,
      DoughLoggerFactory loggerFactory) {
    return new BaseTwQuoteStreamerManager(accountStatisticsUpdateManager, appTwSession, quoteService, dxCandleSeriesService, dxFeedStreamer, asyncTaskService, loggerFactory);
  }
}
