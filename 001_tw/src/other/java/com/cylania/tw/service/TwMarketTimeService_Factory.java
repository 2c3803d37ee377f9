/*
 * Dagger Factory that produces TwMarketTimeService instances from an HTTP client and an async task
 * service. get() resolves both Providers and passes the results to newInstance, which calls the
 * service constructor; create only stores the Providers for later use.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.AsyncTaskService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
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
    // Resolves both Providers on every call and builds a new service each time, so this factory
    // keeps no instance of its own.
    return newInstance(twHttpClientProvider.get(), asyncTaskServiceProvider.get());
  }

  public static TwMarketTimeService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    return new TwMarketTimeService_Factory(twHttpClientProvider, asyncTaskServiceProvider);
  }

  // Lets callers build the service from dependencies they already hold, without going through
  // Providers.
  public static TwMarketTimeService newInstance(TwHttpClient twHttpClient,
      AsyncTaskService asyncTaskService) {
    return new TwMarketTimeService(twHttpClient, asyncTaskService);
  }
}
