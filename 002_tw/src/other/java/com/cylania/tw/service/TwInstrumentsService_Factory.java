/*
 * Creates TwInstrumentsService instances for dependency injection from an HTTP client provider and
 * an async service provider. get reads both providers on each call and constructs a new service,
 * so each instance starts with its own empty caches. create wraps the two providers in a new
 * factory, and newInstance calls the constructor directly.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwInstrumentsService_Factory implements Factory<TwInstrumentsService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  public TwInstrumentsService_Factory(
      Provider<TwHttpClient> twHttpClientProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
  }

  @Override
  public TwInstrumentsService get() {
    return newInstance(twHttpClientProvider.get(), asyncTaskServiceProvider.get());
  }

  public static TwInstrumentsService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    return new TwInstrumentsService_Factory(twHttpClientProvider, asyncTaskServiceProvider);
  }

  public static TwInstrumentsService newInstance(
      TwHttpClient twHttpClient, AsyncTaskService asyncTaskService) {
    return new TwInstrumentsService(twHttpClient, asyncTaskService);
  }
}
