/*
 * Supplies TwWatchlistService by taking a TwHttpClient and a JsonBuilderFactory from their
 * providers and passing them to the service constructor in that order.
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
public final class TwWatchlistService_Factory implements Factory<TwWatchlistService> {
  /**
   * Both dependencies are held as providers and resolved only when get() runs.
   */
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwWatchlistService_Factory(Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public TwWatchlistService get() {
    // Builds a new service per call; nothing is cached here.
    return newInstance(twHttpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  public static TwWatchlistService_Factory create(Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwWatchlistService_Factory(twHttpClientProvider, jsonBuilderFactoryProvider);
  }

  /**
   * Direct construction path for callers that already hold both dependencies.
   */
  public static TwWatchlistService newInstance(TwHttpClient twHttpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwWatchlistService(twHttpClient, jsonBuilderFactory);
  }
}
