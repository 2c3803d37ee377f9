/*
 * Supplies TwPublicWatchlistService instances to Dagger from two providers. get asks the
 * TwHttpClient and JsonBuilderFactory providers for values on each call and passes them to
 * newInstance, which is the only caller of the service constructor, so that constructor's
 * parameter order must match here. create just wraps the two providers in a factory. ScopeMetadata
 * records the Reusable scope of the service, but this factory holds no instance and builds a new
 * service on every get.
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
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwPublicWatchlistService_Factory implements Factory<TwPublicWatchlistService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwPublicWatchlistService_Factory(Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public TwPublicWatchlistService get() {
    return newInstance(twHttpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  public static TwPublicWatchlistService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider, Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwPublicWatchlistService_Factory(twHttpClientProvider, jsonBuilderFactoryProvider);
  }

  public static TwPublicWatchlistService newInstance(TwHttpClient twHttpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwPublicWatchlistService(twHttpClient, jsonBuilderFactory);
  }
}
