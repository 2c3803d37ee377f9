/*
 * Creates TwPositionGroupService objects for Dagger. Each call to get() reads the HTTP client and
 * JSON builder factory providers afresh and passes their values to the constructor. The factory
 * keeps no service instance.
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
public final class TwPositionGroupService_Factory implements Factory<TwPositionGroupService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwPositionGroupService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public TwPositionGroupService get() {
    // The providers are read in the same order as the constructor's parameters, client first and
    // JSON builder factory second.
    return newInstance(httpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  /**
   * Static entry point that wraps the two providers without calling either of them yet.
   */
  public static TwPositionGroupService_Factory create(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwPositionGroupService_Factory(httpClientProvider, jsonBuilderFactoryProvider);
  }

  /**
   * Builds the service straight from values already resolved, without going through the providers.
   */
  public static TwPositionGroupService newInstance(TwHttpClient httpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwPositionGroupService(httpClient, jsonBuilderFactory);
  }
}
