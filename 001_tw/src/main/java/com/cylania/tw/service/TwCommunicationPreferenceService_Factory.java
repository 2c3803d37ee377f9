/*
 * Builds TwCommunicationPreferenceService instances from providers of the HTTP client and the JSON
 * builder factory. get() reads both providers on every call, in constructor order, and passes the
 * values to newInstance, which invokes the constructor directly. create only stores the providers,
 * so nothing is resolved before get() runs.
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
public final class TwCommunicationPreferenceService_Factory implements Factory<TwCommunicationPreferenceService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwCommunicationPreferenceService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  /**
   * Nothing is cached here, so every call produces a new service; whether its dependencies are
   * shared depends on what the providers return.
   */
  @Override
  public TwCommunicationPreferenceService get() {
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
