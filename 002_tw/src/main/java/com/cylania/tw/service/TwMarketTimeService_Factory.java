/*
 * Builds TwMarketTimeService instances for Dagger. The factory stores providers for the HTTP
 * client and the async task service. Each get() call reads both providers and passes the values to
 * newInstance, which calls the service constructor.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwMarketTimeService_Factory implements Factory<TwMarketTimeService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  public TwMarketTimeService_Factory(Provider<TwHttpClient> twHttpClientProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
  }

  @Override
  public TwMarketTimeService get() {
    // Both providers are read on every call, so instance sharing depends on their bindings.
    return newInstance(twHttpClientProvider.get(), asyncTaskServiceProvider.get());
  }

  public static TwMarketTimeService_Factory create(Provider<TwHttpClient> twHttpClientProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    return new TwMarketTimeService_Factory(twHttpClientProvider, asyncTaskServiceProvider);
  }

  /**
   * Static construction path for callers that already hold both dependencies.
   */
  public static TwMarketTimeService newInstance(TwHttpClient twHttpClient,
      AsyncTaskService asyncTaskService) {
    return new TwMarketTimeService(twHttpClient, asyncTaskService);
  }
}
