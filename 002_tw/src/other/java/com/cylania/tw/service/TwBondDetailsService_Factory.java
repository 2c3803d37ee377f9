/*
 * A Dagger Factory for TwBondDetailsService. get() resolves the HTTP client and async task service
 * providers on each call and passes them to newInstance, which calls the constructor. create()
 * wraps the two providers, and newInstance builds the service directly from resolved dependencies.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwBondDetailsService_Factory implements Factory<TwBondDetailsService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  public TwBondDetailsService_Factory(Provider<TwHttpClient> twHttpClientProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
  }

  @Override
  public TwBondDetailsService get() {
    // Every call returns a new service, each with its own empty caches.
    return newInstance(twHttpClientProvider.get(), asyncTaskServiceProvider.get());
  }

  public static TwBondDetailsService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    return new TwBondDetailsService_Factory(twHttpClientProvider, asyncTaskServiceProvider);
  }

  public static TwBondDetailsService newInstance(TwHttpClient twHttpClient,
      AsyncTaskService asyncTaskService) {
    return new TwBondDetailsService(twHttpClient, asyncTaskService);
  }
}
