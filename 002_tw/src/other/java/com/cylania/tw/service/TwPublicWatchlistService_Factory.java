/*
 * Dagger factory for TwPublicWatchlistService. One HTTP client provider is stored, and each get()
 * takes a client from it and builds a new service, which sets up its own read-only DAO.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwPublicWatchlistService_Factory implements Factory<TwPublicWatchlistService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  public TwPublicWatchlistService_Factory(Provider<TwHttpClient> twHttpClientProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
  }

  @Override
  public TwPublicWatchlistService get() {
    return newInstance(twHttpClientProvider.get());
  }

  public static TwPublicWatchlistService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider) {
    return new TwPublicWatchlistService_Factory(twHttpClientProvider);
  }

  /**
   * Usable directly when a client is already at hand.
   */
  public static TwPublicWatchlistService newInstance(TwHttpClient twHttpClient) {
    return new TwPublicWatchlistService(twHttpClient);
  }
}
