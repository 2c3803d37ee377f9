/*
 * Builds TwBondPricingSnapshotService instances from providers of its two dependencies. get() asks
 * each provider for a value on every call, in constructor order, and hands the values to
 * newInstance, which calls the constructor directly. create only wraps the providers.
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
public final class TwBondPricingSnapshotService_Factory implements Factory<TwBondPricingSnapshotService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwBondPricingSnapshotService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  /**
   * No instance is kept here, so each call constructs a new service; any reuse depends on how the
   * caller holds this factory.
   */
  @Override
  public TwBondPricingSnapshotService get() {
    return newInstance(httpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  public static TwBondPricingSnapshotService_Factory create(
      Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwBondPricingSnapshotService_Factory(httpClientProvider, jsonBuilderFactoryProvider);
  }

  public static TwBondPricingSnapshotService newInstance(TwHttpClient httpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwBondPricingSnapshotService(httpClient, jsonBuilderFactory);
  }
}
