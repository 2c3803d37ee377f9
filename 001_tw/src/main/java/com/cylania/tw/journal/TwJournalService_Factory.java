/*
 * Factory that builds TwJournalService objects from two providers, one for the HTTP client and one
 * for the JSON builder factory. create wraps the providers in a factory, get resolves both
 * providers and passes the values to newInstance, and newInstance calls the service constructor
 * directly.
 */
package com.cylania.tw.journal;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwJournalService_Factory implements Factory<TwJournalService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwJournalService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public TwJournalService get() {
    // Each call asks both providers again and constructs a new TwJournalService, so instances are
    // not shared through this method.
    return newInstance(httpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  public static TwJournalService_Factory create(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwJournalService_Factory(httpClientProvider, jsonBuilderFactoryProvider);
  }

  // The argument order must match the TwJournalService constructor: HTTP client first, then JSON
  // builder factory.
  public static TwJournalService newInstance(TwHttpClient httpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwJournalService(httpClient, jsonBuilderFactory);
  }
}
