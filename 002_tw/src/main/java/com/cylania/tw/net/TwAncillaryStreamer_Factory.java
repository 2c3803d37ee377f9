/*
 * Dagger factory that builds TwAncillaryStreamer from six providers, one for each constructor
 * argument. get resolves every provider and passes the results to newInstance, which calls the
 * constructor directly. create only stores the providers, so nothing is built until get is called.
 */
package com.cylania.tw.net;

import com.cylania.net.StompStreamerFactory;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.service.TwMarketMetricQuoteSnapshotService;
import com.cylania.tw.streamer.MarketMetricHandler;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Keeps one provider per constructor dependency, in the same order as the TwAncillaryStreamer
 * constructor.
 */
public final class TwAncillaryStreamer_Factory implements Factory<TwAncillaryStreamer> {
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<StompStreamerFactory> stompStreamerFactoryProvider;

  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<MarketMetricHandler> marketMetricHandlerProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<TwMarketMetricQuoteSnapshotService> twMarketMetricQuoteSnapshotServiceProvider;

  public TwAncillaryStreamer_Factory(Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<StompStreamerFactory> stompStreamerFactoryProvider,
      Provider<TwEnvironment> twEnvironmentProvider,
      Provider<MarketMetricHandler> marketMetricHandlerProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<TwMarketMetricQuoteSnapshotService> twMarketMetricQuoteSnapshotServiceProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.stompStreamerFactoryProvider = stompStreamerFactoryProvider;
    this.twEnvironmentProvider = twEnvironmentProvider;
    this.marketMetricHandlerProvider = marketMetricHandlerProvider;
    this.runLoopProvider = runLoopProvider;
    this.twMarketMetricQuoteSnapshotServiceProvider = twMarketMetricQuoteSnapshotServiceProvider;
  }

  /**
   * Every call reads each provider again and builds a new TwAncillaryStreamer; whether one
   * instance is reused is left to the Dagger component that holds this factory.
   */
  @Override
  public TwAncillaryStreamer get() {
    return newInstance(loggerFactoryProvider.get(), stompStreamerFactoryProvider.get(), twEnvironmentProvider.get(), marketMetricHandlerProvider.get(), runLoopProvider.get(), twMarketMetricQuoteSnapshotServiceProvider.get());
  }

  /**
   * Wraps the providers without resolving any of them.
   */
  public static TwAncillaryStreamer_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<StompStreamerFactory> stompStreamerFactoryProvider,
      Provider<TwEnvironment> twEnvironmentProvider,
      Provider<MarketMetricHandler> marketMetricHandlerProvider, Provider<RunLoop> runLoopProvider,
      Provider<TwMarketMetricQuoteSnapshotService> twMarketMetricQuoteSnapshotServiceProvider) {
    return new TwAncillaryStreamer_Factory(loggerFactoryProvider, stompStreamerFactoryProvider, twEnvironmentProvider, marketMetricHandlerProvider, runLoopProvider, twMarketMetricQuoteSnapshotServiceProvider);
  }

  /**
   * Static path that callers can use to build the streamer from resolved dependencies without
   * going through providers.
   */
  public static TwAncillaryStreamer newInstance(DoughLoggerFactory loggerFactory,
      StompStreamerFactory stompStreamerFactory, TwEnvironment twEnvironment,
      MarketMetricHandler marketMetricHandler, RunLoop runLoop,
      TwMarketMetricQuoteSnapshotService twMarketMetricQuoteSnapshotService) {
    return new TwAncillaryStreamer(loggerFactory, stompStreamerFactory, twEnvironment, marketMetricHandler, runLoop, twMarketMetricQuoteSnapshotService);
  }
}
