/*
 * A Dagger Factory for TwCommunicationPreferenceService. get() resolves the HTTP client and JSON
 * builder factory providers on each call and passes them to newInstance, which runs the
 * constructor. create() wraps the two providers without resolving them. newInstance serves callers
 * that already hold both dependencies.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwCommunicationPreferenceService_Factory implements Factory<TwCommunicationPreferenceService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwCommunicationPreferenceService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public TwCommunicationPreferenceService get() {
    // A new service is built on every call; the argument order follows the constructor.
    return newInstance(httpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  public static TwCommunicationPreferenceService_Factory create(
      Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwCommunicationPreferenceService_Factory(httpClientProvider, jsonBuilderFactoryProvider);
  }

  public static TwCommunicationPreferenceService newInstance(TwHttpClient httpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwCommunicationPreferenceService(httpClient, jsonBuilderFactory);
  }
}
