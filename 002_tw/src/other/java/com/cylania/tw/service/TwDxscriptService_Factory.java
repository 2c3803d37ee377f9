/*
 * Builds TwDxscriptService instances for dependency injection from a single HTTP client provider.
 * get reads that provider and constructs a new service on each call. create wraps the provider in
 * a new factory, and newInstance calls the constructor directly.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwDxscriptService_Factory implements Factory<TwDxscriptService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  public TwDxscriptService_Factory(Provider<TwHttpClient> twHttpClientProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
  }

  @Override
  public TwDxscriptService get() {
    return newInstance(twHttpClientProvider.get());
  }

  public static TwDxscriptService_Factory create(Provider<TwHttpClient> twHttpClientProvider) {
    return new TwDxscriptService_Factory(twHttpClientProvider);
  }

  public static TwDxscriptService newInstance(TwHttpClient twHttpClient) {
    return new TwDxscriptService(twHttpClient);
  }
}
