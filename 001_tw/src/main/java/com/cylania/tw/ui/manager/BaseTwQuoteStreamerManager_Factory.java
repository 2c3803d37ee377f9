/*
 * Builds BaseTwQuoteStreamerManager instances from seven providers, one for each constructor
 * argument. The providers are stored at construction. get asks every provider for a value on each
 * call and hands the values to newInstance, which calls the manager's constructor in the same
 * order. create is a static way to build the factory. newInstance can build a manager straight
 * from values without any providers.
 */
package com.cylania.tw.ui.manager;

import com.cylania.dx.net.DXFeedStreamer;
import com.cylania.dx.service.DxCandleSeriesService;
import com.cylania.service.QuoteService;
import com.cylania.tw.net.AppTwSession;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class BaseTwQuoteStreamerManager_Factory implements Factory<BaseTwQuoteStreamerManager> {
  /**
   * Providers are kept rather than their values, so values are requested only when get runs, not
   * when the factory is built.
   */
  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<DxCandleSeriesService> dxCandleSeriesServiceProvider;

  private final Provider<DXFeedStreamer> dxFeedStreamerProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  public BaseTwQuoteStreamerManager_Factory(
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider, Provider<QuoteService> quoteServiceProvider,
      Provider<DxCandleSeriesService> dxCandleSeriesServiceProvider,
      Provider<DXFeedStreamer> dxFeedStreamerProvider, Provider<RunLoop> runLoopProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.appTwSessionProvider = appTwSessionProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.dxCandleSeriesServiceProvider = dxCandleSeriesServiceProvider;
    this.dxFeedStreamerProvider = dxFeedStreamerProvider;
    this.runLoopProvider = runLoopProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public BaseTwQuoteStreamerManager get() {
    // Each call builds a new manager, which creates its own retry, ping and close timers and adds
    // four new observers to the supplied streamer. The argument order must match newInstance's
    // parameter list.
    return newInstance(accountStatisticsUpdateManagerProvider.get(), appTwSessionProvider.get(), quoteServiceProvider.get(), dxCandleSeriesServiceProvider.get(), dxFeedStreamerProvider.get(), runLoopProvider.get(), loggerFactoryProvider.get());
  }

  /**
   * Same as calling the constructor, with the arguments in the same order.
   */
  public static BaseTwQuoteStreamerManager_Factory create(
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider, Provider<QuoteService> quoteServiceProvider,
      Provider<DxCandleSeriesService> dxCandleSeriesServiceProvider,
      Provider<DXFeedStreamer> dxFeedStreamerProvider, Provider<RunLoop> runLoopProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    return new BaseTwQuoteStreamerManager_Factory(accountStatisticsUpdateManagerProvider, appTwSessionProvider, quoteServiceProvider, dxCandleSeriesServiceProvider, dxFeedStreamerProvider, runLoopProvider, loggerFactoryProvider);
  }

  public static BaseTwQuoteStreamerManager newInstance(
      AccountStatisticsUpdateManager accountStatisticsUpdateManager, AppTwSession appTwSession,
      QuoteService quoteService, DxCandleSeriesService dxCandleSeriesService,
      DXFeedStreamer dxFeedStreamer, RunLoop runLoop, DoughLoggerFactory loggerFactory) {
    // The manager builds its ping, retry and close timers on runLoop and takes its logger from
    // loggerFactory.
    return new BaseTwQuoteStreamerManager(accountStatisticsUpdateManager, appTwSession, quoteService, dxCandleSeriesService, dxFeedStreamer, runLoop, loggerFactory);
  }
}
