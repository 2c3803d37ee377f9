/*
 * Creates TwPreferenceService objects for Dagger. Each call to get() reads both providers afresh
 * and passes their values to the constructor. The factory itself keeps no service instance.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwPreferenceService_Factory implements Factory<TwPreferenceService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwPreferenceService_Factory(Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public TwPreferenceService get() {
    // The HTTP client provider is read before the JSON builder factory provider, in the same order
    // as the constructor's parameters.
    return newInstance(twHttpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  /**
   * Static entry point that wraps the two providers without calling either of them yet.
   */
  public static TwPreferenceService_Factory create(Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwPreferenceService_Factory(twHttpClientProvider, jsonBuilderFactoryProvider);
  }

  /**
   * Builds the service straight from values already resolved, without going through the providers.
   */
  public static TwPreferenceService newInstance(TwHttpClient twHttpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwPreferenceService(twHttpClient, jsonBuilderFactory);
  }
}
