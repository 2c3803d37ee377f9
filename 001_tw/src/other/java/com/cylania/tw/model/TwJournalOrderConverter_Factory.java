/*
 * Factory that builds TwJournalOrderConverter objects from providers of PlatformDetails and
 * TwOrderEntryService. create wraps the providers, get resolves both and calls newInstance, and
 * newInstance calls the converter constructor directly.
 */
package com.cylania.tw.model;

import com.cylania.service.PlatformDetails;
import com.cylania.tw.service.TwOrderEntryService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The dagger.Reusable scope lets a component cache and share an instance, but this class itself
 * never caches anything.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwJournalOrderConverter_Factory implements Factory<TwJournalOrderConverter> {
  private final Provider<PlatformDetails> platformDetailsProvider;

  private final Provider<TwOrderEntryService> orderEntryServiceProvider;

  public TwJournalOrderConverter_Factory(Provider<PlatformDetails> platformDetailsProvider,
      Provider<TwOrderEntryService> orderEntryServiceProvider) {
    this.platformDetailsProvider = platformDetailsProvider;
    this.orderEntryServiceProvider = orderEntryServiceProvider;
  }

  @Override
  public TwJournalOrderConverter get() {
    // Each call asks both providers again and constructs a new converter.
    return newInstance(platformDetailsProvider.get(), orderEntryServiceProvider.get());
  }

  public static TwJournalOrderConverter_Factory create(
      Provider<PlatformDetails> platformDetailsProvider,
      Provider<TwOrderEntryService> orderEntryServiceProvider) {
    return new TwJournalOrderConverter_Factory(platformDetailsProvider, orderEntryServiceProvider);
  }

  // The argument order must match the TwJournalOrderConverter constructor: platform details first,
  // then the order entry service.
  public static TwJournalOrderConverter newInstance(PlatformDetails platformDetails,
      TwOrderEntryService orderEntryService) {
    return new TwJournalOrderConverter(platformDetails, orderEntryService);
  }
}
