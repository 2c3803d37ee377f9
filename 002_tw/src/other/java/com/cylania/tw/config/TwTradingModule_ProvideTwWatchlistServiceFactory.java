/*
 * Dagger factory that builds a WatchlistService through TwTradingModule, which combines the
 * private and public watchlist services with a RunLoop. It holds providers, not instances, so it
 * resolves each dependency at the moment get() is called.
 */
package com.cylania.tw.config;

import com.cylania.service.WatchlistService;
import com.cylania.tw.service.TwPublicWatchlistService;
import com.cylania.tw.service.TwWatchlistService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class TwTradingModule_ProvideTwWatchlistServiceFactory implements Factory<WatchlistService> {
    private final Provider<TwWatchlistService> watchlistServiceProvider;

    private final Provider<TwPublicWatchlistService> publicWatchlistServiceProvider;

    private final Provider<RunLoop> runLoopProvider;

    public TwTradingModule_ProvideTwWatchlistServiceFactory(Provider<TwWatchlistService> watchlistServiceProvider, Provider<TwPublicWatchlistService> publicWatchlistServiceProvider, Provider<RunLoop> runLoopProvider) {
        this.watchlistServiceProvider = watchlistServiceProvider;
        this.publicWatchlistServiceProvider = publicWatchlistServiceProvider;
        this.runLoopProvider = runLoopProvider;
    }

    @Override
    public WatchlistService get() {
        // Each call asks all three providers again, so their own scoping decides whether instances
        // are shared between calls.
        return provideTwWatchlistService(watchlistServiceProvider.get(), publicWatchlistServiceProvider.get(), runLoopProvider.get());
    }

    /**
     * A new factory is created for each call because it captures the given providers.
     */
    public static TwTradingModule_ProvideTwWatchlistServiceFactory create(Provider<TwWatchlistService> watchlistServiceProvider, Provider<TwPublicWatchlistService> publicWatchlistServiceProvider, Provider<RunLoop> runLoopProvider) {
        return new TwTradingModule_ProvideTwWatchlistServiceFactory(watchlistServiceProvider, publicWatchlistServiceProvider, runLoopProvider);
    }

    /**
     * This static entry point lets Dagger call the module directly when the dependencies are
     * already in hand. checkNotNullFromProvides throws if the module returns null.
     */
    public static WatchlistService provideTwWatchlistService(TwWatchlistService watchlistService, TwPublicWatchlistService publicWatchlistService, RunLoop runLoop) {
        return Preconditions.checkNotNullFromProvides(TwTradingModule.provideTwWatchlistService(watchlistService, publicWatchlistService, runLoop));
    }
}
