/*
 * Creates TwPairsWatchlistService objects for Dagger from one HTTP client provider, which is read
 * again on every get() call. The factory keeps no service instance.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwPairsWatchlistService_Factory implements Factory<TwPairsWatchlistService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  public TwPairsWatchlistService_Factory(Provider<TwHttpClient> twHttpClientProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
  }

  @Override
  public TwPairsWatchlistService get() {
    return newInstance(twHttpClientProvider.get());
  }

  /**
   * Stores the provider only; the provider is not called until get().
   */
  public static TwPairsWatchlistService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider) {
    return new TwPairsWatchlistService_Factory(twHttpClientProvider);
  }

  /**
   * Builds the service straight from a client already resolved, without going through the
   * provider.
   */
  public static TwPairsWatchlistService newInstance(TwHttpClient twHttpClient) {
    return new TwPairsWatchlistService(twHttpClient);
  }
}
