/*
 * Factory behind the twWatchlistService binding. It keeps providers for the personal service, the
 * public service and the run loop, and on each get() it resolves all three and passes them to
 * TwTradingModule.provideTwWatchlistService. The factory itself caches nothing, so any reuse
 * allowed by the @Reusable scope is left to the component that holds it.
 */
package com.cylania.tw.config;

import com.cylania.service.WatchlistService;
import com.cylania.tw.service.TwPublicWatchlistService;
import com.cylania.tw.service.TwWatchlistService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class TwTradingModule_ProvideTwWatchlistServiceFactory implements Factory<WatchlistService> {
  private final Provider<TwWatchlistService> watchlistServiceProvider;

  private final Provider<TwPublicWatchlistService> publicWatchlistServiceProvider;

  private final Provider<RunLoop> runLoopProvider;

  public TwTradingModule_ProvideTwWatchlistServiceFactory(
      Provider<TwWatchlistService> watchlistServiceProvider,
      Provider<TwPublicWatchlistService> publicWatchlistServiceProvider,
      Provider<RunLoop> runLoopProvider) {
    this.watchlistServiceProvider = watchlistServiceProvider;
    this.publicWatchlistServiceProvider = publicWatchlistServiceProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public WatchlistService get() {
    // Each get() asks all three providers for a value, left to right in parameter order, before
    // the module method runs.
    return provideTwWatchlistService(watchlistServiceProvider.get(), publicWatchlistServiceProvider.get(), runLoopProvider.get());
  }

  public static TwTradingModule_ProvideTwWatchlistServiceFactory create(
      Provider<TwWatchlistService> watchlistServiceProvider,
      Provider<TwPublicWatchlistService> publicWatchlistServiceProvider,
      Provider<RunLoop> runLoopProvider) {
    // Unlike the stateless factories, this one carries its providers, so create() returns a new
    // factory on every call.
    return new TwTradingModule_ProvideTwWatchlistServiceFactory(watchlistServiceProvider, publicWatchlistServiceProvider, runLoopProvider);
  }

  public static WatchlistService provideTwWatchlistService(TwWatchlistService watchlistService,
      TwPublicWatchlistService publicWatchlistService, RunLoop runLoop) {
    // A null result from the module method is turned into an exception here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(TwTradingModule.provideTwWatchlistService(watchlistService, publicWatchlistService, runLoop));
  }
}
