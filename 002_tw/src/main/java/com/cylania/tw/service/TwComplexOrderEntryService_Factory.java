/*
 * A Dagger Factory for TwComplexOrderEntryService. get() resolves the HTTP client, JSON builder
 * factory and platform details providers on each call and hands them to newInstance, which runs
 * the constructor. create() only wraps the providers, and newInstance serves callers that already
 * hold the three dependencies.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwComplexOrderEntryService_Factory implements Factory<TwComplexOrderEntryService> {
  /**
   * The providers are kept unresolved until get(), so constructing the factory builds none of its
   * dependencies.
   */
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  private final Provider<PlatformDetails> platformDetailsProvider;

  public TwComplexOrderEntryService_Factory(Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<PlatformDetails> platformDetailsProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
    this.platformDetailsProvider = platformDetailsProvider;
  }

  @Override
  public TwComplexOrderEntryService get() {
    // Builds a new service on every call; the argument order follows the constructor.
    return newInstance(twHttpClientProvider.get(), jsonBuilderFactoryProvider.get(), platformDetailsProvider.get());
  }

  public static TwComplexOrderEntryService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<PlatformDetails> platformDetailsProvider) {
    return new TwComplexOrderEntryService_Factory(twHttpClientProvider, jsonBuilderFactoryProvider, platformDetailsProvider);
  }

  public static TwComplexOrderEntryService newInstance(TwHttpClient twHttpClient,
      JsonBuilderFactory jsonBuilderFactory, PlatformDetails platformDetails) {
    return new TwComplexOrderEntryService(twHttpClient, jsonBuilderFactory, platformDetails);
  }
}
