/*
 * Creates TwFuturesContractsService instances for dependency injection from a single HTTP client
 * provider. get reads that provider and builds a new service on every call. create wraps a
 * provider in a new factory, and newInstance calls the constructor directly.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwFuturesContractsService_Factory implements Factory<TwFuturesContractsService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  public TwFuturesContractsService_Factory(Provider<TwHttpClient> twHttpClientProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
  }

  @Override
  public TwFuturesContractsService get() {
    return newInstance(twHttpClientProvider.get());
  }

  public static TwFuturesContractsService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider) {
    return new TwFuturesContractsService_Factory(twHttpClientProvider);
  }

  public static TwFuturesContractsService newInstance(TwHttpClient twHttpClient) {
    return new TwFuturesContractsService(twHttpClient);
  }
}
