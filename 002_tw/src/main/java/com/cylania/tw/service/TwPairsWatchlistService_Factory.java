/*
 * Dagger factory for TwPairsWatchlistService. It keeps one provider for the HTTP client, and each
 * get() takes a client from it and constructs a new service via newInstance.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwPairsWatchlistService_Factory implements Factory<TwPairsWatchlistService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  public TwPairsWatchlistService_Factory(Provider<TwHttpClient> twHttpClientProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
  }

  @Override
  public TwPairsWatchlistService get() {
    return newInstance(twHttpClientProvider.get());
  }

  public static TwPairsWatchlistService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider) {
    return new TwPairsWatchlistService_Factory(twHttpClientProvider);
  }

  /**
   * Lets a caller that already has a client skip the provider.
   */
  public static TwPairsWatchlistService newInstance(TwHttpClient twHttpClient) {
    return new TwPairsWatchlistService(twHttpClient);
  }
}
