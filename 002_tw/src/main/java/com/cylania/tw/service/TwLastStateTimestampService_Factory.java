/*
 * Builds TwLastStateTimestampService instances for Dagger. The factory keeps providers for the
 * HTTP client and the async task service. Each get() call reads both providers and passes the
 * values to newInstance, which calls the service constructor.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwLastStateTimestampService_Factory implements Factory<TwLastStateTimestampService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  public TwLastStateTimestampService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    this.httpClientProvider = httpClientProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
  }

  @Override
  public TwLastStateTimestampService get() {
    // Both providers are read on every call, so whether the dependencies are shared is decided by
    // their own bindings, not by this factory.
    return newInstance(httpClientProvider.get(), asyncTaskServiceProvider.get());
  }

  public static TwLastStateTimestampService_Factory create(
      Provider<TwHttpClient> httpClientProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    return new TwLastStateTimestampService_Factory(httpClientProvider, asyncTaskServiceProvider);
  }

  /**
   * Static path for building the service from dependencies the caller already has, with no
   * providers involved.
   */
  public static TwLastStateTimestampService newInstance(TwHttpClient httpClient,
      AsyncTaskService asyncTaskService) {
    return new TwLastStateTimestampService(httpClient, asyncTaskService);
  }
}
