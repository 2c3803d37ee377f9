/*
 * Provides TwHistoricCorporateEventsService instances for dependency injection. Each get call
 * reads the HTTP client provider and constructs a new service. The static create method wraps a
 * provider in a new factory, and newInstance calls the constructor directly.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwHistoricCorporateEventsService_Factory implements Factory<TwHistoricCorporateEventsService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  public TwHistoricCorporateEventsService_Factory(Provider<TwHttpClient> twHttpClientProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
  }

  @Override
  public TwHistoricCorporateEventsService get() {
    return newInstance(twHttpClientProvider.get());
  }

  public static TwHistoricCorporateEventsService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider) {
    return new TwHistoricCorporateEventsService_Factory(twHttpClientProvider);
  }

  public static TwHistoricCorporateEventsService newInstance(TwHttpClient twHttpClient) {
    return new TwHistoricCorporateEventsService(twHttpClient);
  }
}
