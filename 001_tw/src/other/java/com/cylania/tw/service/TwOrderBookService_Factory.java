/*
 * Dagger Factory for TwOrderBookService that resolves a quote service and a feed order service
 * from Providers and builds the service with its injected constructor, which uses the system
 * clock.
 */
package com.cylania.tw.service;

import com.cylania.service.FeedOrderService;
import com.cylania.service.QuoteService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Records dagger.Reusable as the service's scope; the class itself caches nothing.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwOrderBookService_Factory implements Factory<TwOrderBookService> {
  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<FeedOrderService> feedOrderServiceProvider;

  public TwOrderBookService_Factory(Provider<QuoteService> quoteServiceProvider,
      Provider<FeedOrderService> feedOrderServiceProvider) {
    this.quoteServiceProvider = quoteServiceProvider;
    this.feedOrderServiceProvider = feedOrderServiceProvider;
  }

  @Override
  public TwOrderBookService get() {
    // Every call builds a new service, and each new service registers its own feed-order observer
    // in its constructor.
    return newInstance(quoteServiceProvider.get(), feedOrderServiceProvider.get());
  }

  public static TwOrderBookService_Factory create(Provider<QuoteService> quoteServiceProvider,
      Provider<FeedOrderService> feedOrderServiceProvider) {
    return new TwOrderBookService_Factory(quoteServiceProvider, feedOrderServiceProvider);
  }

  // Calls the two-argument constructor, never the package-private one that takes a
  // TimestampProvider.
  public static TwOrderBookService newInstance(QuoteService quoteService,
      FeedOrderService feedOrderService) {
    return new TwOrderBookService(quoteService, feedOrderService);
  }
}
