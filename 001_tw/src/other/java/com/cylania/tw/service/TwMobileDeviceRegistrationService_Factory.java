/*
 * Dagger Factory for TwMobileDeviceRegistrationService, which needs an HTTP client and a JSON
 * builder factory. create stores the two Providers, and get() resolves them in constructor order
 * and builds a new service through newInstance. newInstance can also be called directly with
 * dependencies that are already resolved.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Carries the service's dagger.Reusable scope as metadata; the factory itself caches nothing and
 * builds anew on each get().
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwMobileDeviceRegistrationService_Factory implements Factory<TwMobileDeviceRegistrationService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwMobileDeviceRegistrationService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public TwMobileDeviceRegistrationService get() {
    // Both Providers are asked again on each call, so every result is a separately constructed
    // service.
    return newInstance(httpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  public static TwMobileDeviceRegistrationService_Factory create(
      Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwMobileDeviceRegistrationService_Factory(httpClientProvider, jsonBuilderFactoryProvider);
  }

  public static TwMobileDeviceRegistrationService newInstance(TwHttpClient httpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwMobileDeviceRegistrationService(httpClient, jsonBuilderFactory);
  }
}
