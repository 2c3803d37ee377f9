/*
 * Dagger factory that builds a TwAncillaryStreamer from six providers, one for each constructor
 * dependency. get() asks every provider for a value on each call and passes the values to
 * newInstance, which calls the injected constructor. create() is the static way to build the
 * factory itself. The scope metadata records dagger.Reusable from the streamer class; the factory
 * itself caches no instance.
 */
package com.cylania.tw.net;

import com.cylania.net.StompStreamerFactory;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.service.TwMarketMetricQuoteSnapshotService;
import com.cylania.tw.streamer.MarketMetricHandler;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwAncillaryStreamer_Factory implements Factory<TwAncillaryStreamer> {
    /**
     * Each provider is consulted only inside get(), so its values are resolved anew for each
     * streamer built.
     */
    private final Provider<DoughLoggerFactory> loggerFactoryProvider;

    private final Provider<StompStreamerFactory> stompStreamerFactoryProvider;

    private final Provider<TwEnvironment> twEnvironmentProvider;

    private final Provider<MarketMetricHandler> marketMetricHandlerProvider;

    private final Provider<RunLoop> runLoopProvider;

    private final Provider<TwMarketMetricQuoteSnapshotService> twMarketMetricQuoteSnapshotServiceProvider;

    /**
     * Stores the providers only; nothing is resolved until get() is called.
     */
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
     * Provider values follow the constructor's parameter order, so a change to the streamer's
     * constructor must be mirrored here and in newInstance.
     */
    @Override
    public TwAncillaryStreamer get() {
        return newInstance(loggerFactoryProvider.get(), stompStreamerFactoryProvider.get(), twEnvironmentProvider.get(), marketMetricHandlerProvider.get(), runLoopProvider.get(), twMarketMetricQuoteSnapshotServiceProvider.get());
    }

    /**
     * Builds the factory from the same six providers as the constructor, so callers need not use
     * new.
     */
    public static TwAncillaryStreamer_Factory create(Provider<DoughLoggerFactory> loggerFactoryProvider,
                                                     Provider<StompStreamerFactory> stompStreamerFactoryProvider,
                                                     Provider<TwEnvironment> twEnvironmentProvider,
                                                     Provider<MarketMetricHandler> marketMetricHandlerProvider,
                                                     Provider<RunLoop> runLoopProvider,
                                                     Provider<TwMarketMetricQuoteSnapshotService> twMarketMetricQuoteSnapshotServiceProvider) {
        return new TwAncillaryStreamer_Factory(loggerFactoryProvider, stompStreamerFactoryProvider, twEnvironmentProvider, marketMetricHandlerProvider, runLoopProvider, twMarketMetricQuoteSnapshotServiceProvider);
    }

    /**
     * Creates a streamer directly from resolved values without touching any provider; the streamer
     * constructor then creates its STOMP connection and registers its observers.
     */
    public static TwAncillaryStreamer newInstance(DoughLoggerFactory loggerFactory,
                                                  StompStreamerFactory stompStreamerFactory,
                                                  TwEnvironment twEnvironment,
                                                  MarketMetricHandler marketMetricHandler,
                                                  RunLoop runLoop,
                                                  TwMarketMetricQuoteSnapshotService twMarketMetricQuoteSnapshotService) {
        return new TwAncillaryStreamer(loggerFactory, stompStreamerFactory, twEnvironment, marketMetricHandler, runLoop, twMarketMetricQuoteSnapshotService);
    }
}
