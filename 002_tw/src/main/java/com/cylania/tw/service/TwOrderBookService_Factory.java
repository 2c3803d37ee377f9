/*
 * Builds TwOrderBookService instances for Dagger. It holds one Provider per constructor
 * dependency, and each get() pulls a value from every provider and passes them to the
 * four-argument constructor, which uses the default wall clock. The static create and newInstance
 * methods build the factory or the service directly.
 */
package com.cylania.tw.service;

import com.cylania.service.FeedOrderService;
import com.cylania.service.HistoricalCandleService;
import com.cylania.service.QuoteService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class TwOrderBookService_Factory implements Factory<TwOrderBookService> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<FeedOrderService> feedOrderServiceProvider;

  private final Provider<HistoricalCandleService> historicalCandleServiceProvider;

  public TwOrderBookService_Factory(Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<FeedOrderService> feedOrderServiceProvider,
      Provider<HistoricalCandleService> historicalCandleServiceProvider) {
    this.runLoopProvider = runLoopProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.feedOrderServiceProvider = feedOrderServiceProvider;
    this.historicalCandleServiceProvider = historicalCandleServiceProvider;
  }

  // Nothing is cached here, so each call builds a new service whose constructor registers fresh
  // observers on the feed order and historical candle services.
  @Override
  public TwOrderBookService get() {
    return newInstance(runLoopProvider.get(), quoteServiceProvider.get(), feedOrderServiceProvider.get(), historicalCandleServiceProvider.get());
  }

  // Only stores the four providers; no provider is queried until get() runs.
  public static TwOrderBookService_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<FeedOrderService> feedOrderServiceProvider,
      Provider<HistoricalCandleService> historicalCandleServiceProvider) {
    return new TwOrderBookService_Factory(runLoopProvider, quoteServiceProvider, feedOrderServiceProvider, historicalCandleServiceProvider);
  }

  // Takes already resolved dependencies, bypassing the providers; get() delegates to it.
  public static TwOrderBookService newInstance(RunLoop runLoop, QuoteService quoteService,
      FeedOrderService feedOrderService, HistoricalCandleService historicalCandleService) {
    return new TwOrderBookService(runLoop, quoteService, feedOrderService, historicalCandleService);
  }
}
