/*
 * Supplies ZeroHashService instances to Dagger. get takes a TwHttpClient and a JsonBuilderFactory
 * from their providers and passes them to newInstance, which calls the service's injected
 * constructor.
 */
package com.cylania.tw.zerohash;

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
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ZeroHashService_Factory implements Factory<ZeroHashService> {
  // The providers are queried on each get call, not at construction, so every call builds a new
  // service from what they return at that moment.
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public ZeroHashService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public ZeroHashService get() {
    return newInstance(httpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  public static ZeroHashService_Factory create(
      Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new ZeroHashService_Factory(httpClientProvider, jsonBuilderFactoryProvider);
  }

  // A static route to the constructor that needs no factory instance or providers.
  public static ZeroHashService newInstance(TwHttpClient httpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new ZeroHashService(httpClient, jsonBuilderFactory);
  }
}
