/*
 * Dagger factory for TwPreferenceService. It keeps providers for the HTTP client and the JSON
 * builder factory, and each get() takes one value from each and builds a new service through
 * newInstance.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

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
    // Argument order matters here: the client goes first and the JSON builder factory second, as
    // the constructor expects.
    return newInstance(twHttpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  public static TwPreferenceService_Factory create(Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwPreferenceService_Factory(twHttpClientProvider, jsonBuilderFactoryProvider);
  }

  /**
   * Static and provider-free, for callers that already hold both dependencies.
   */
  public static TwPreferenceService newInstance(TwHttpClient twHttpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwPreferenceService(twHttpClient, jsonBuilderFactory);
  }
}
