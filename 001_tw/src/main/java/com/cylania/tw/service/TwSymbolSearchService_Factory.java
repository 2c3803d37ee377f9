/*
 * Supplies TwSymbolSearchService from one TwHttpClient provider. The Named qualifier metadata
 * matches the constructor's named parameter, so the provider passed in has to be the one for that
 * named binding.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class TwSymbolSearchService_Factory implements Factory<TwSymbolSearchService> {
  private final Provider<TwHttpClient> vastHttpClientProvider;

  public TwSymbolSearchService_Factory(Provider<TwHttpClient> vastHttpClientProvider) {
    this.vastHttpClientProvider = vastHttpClientProvider;
  }

  @Override
  public TwSymbolSearchService get() {
    // Resolves the provider on each call and builds a new service.
    return newInstance(vastHttpClientProvider.get());
  }

  public static TwSymbolSearchService_Factory create(Provider<TwHttpClient> vastHttpClientProvider) {
    return new TwSymbolSearchService_Factory(vastHttpClientProvider);
  }

  public static TwSymbolSearchService newInstance(TwHttpClient vastHttpClient) {
    return new TwSymbolSearchService(vastHttpClient);
  }
}
