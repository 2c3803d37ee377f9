/*
 * Dagger factory for TwQuoteAlertService that holds providers for the HTTP client and the JSON
 * builder factory. Each get() draws one of each and passes them to newInstance, which calls the
 * service constructor, so a new DAO is set up for each object built.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwQuoteAlertService_Factory implements Factory<TwQuoteAlertService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwQuoteAlertService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public TwQuoteAlertService get() {
    // The client is drawn before the JSON builder factory, matching the constructor's parameter
    // order.
    return newInstance(httpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  public static TwQuoteAlertService_Factory create(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwQuoteAlertService_Factory(httpClientProvider, jsonBuilderFactoryProvider);
  }

  public static TwQuoteAlertService newInstance(TwHttpClient httpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwQuoteAlertService(httpClient, jsonBuilderFactory);
  }
}
