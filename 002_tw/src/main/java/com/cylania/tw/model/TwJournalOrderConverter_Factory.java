/*
 * Supplies TwJournalOrderConverter instances for the dagger injection framework. Each get() call
 * reads fresh values from both providers and builds a new converter through newInstance. create
 * only wraps the providers, and newInstance builds a converter directly from values already
 * resolved.
 */
package com.cylania.tw.model;

import com.cylania.service.PlatformDetails;
import com.cylania.tw.service.TwOrderEntryService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwJournalOrderConverter_Factory implements Factory<TwJournalOrderConverter> {
  private final Provider<PlatformDetails> platformDetailsProvider;

  private final Provider<TwOrderEntryService> orderEntryServiceProvider;

  public TwJournalOrderConverter_Factory(
      Provider<PlatformDetails> platformDetailsProvider,
      Provider<TwOrderEntryService> orderEntryServiceProvider) {
    this.platformDetailsProvider = platformDetailsProvider;
    this.orderEntryServiceProvider = orderEntryServiceProvider;
  }

  @Override
  public TwJournalOrderConverter get() {
    // No caching happens here, so every call yields a separate converter. Any reuse is left to
    // whatever holds the factory, in line with the @Reusable scope.
    return newInstance(platformDetailsProvider.get(), orderEntryServiceProvider.get());
  }

  public static TwJournalOrderConverter_Factory create(
      Provider<PlatformDetails> platformDetailsProvider,
      Provider<TwOrderEntryService> orderEntryServiceProvider) {
    return new TwJournalOrderConverter_Factory(platformDetailsProvider, orderEntryServiceProvider);
  }

  public static TwJournalOrderConverter newInstance(PlatformDetails platformDetails,
      TwOrderEntryService orderEntryService) {
    return new TwJournalOrderConverter(platformDetails, orderEntryService);
  }
}
