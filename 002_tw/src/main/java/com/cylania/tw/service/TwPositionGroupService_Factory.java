/*
 * Dagger factory for TwPositionGroupService. It keeps one provider per constructor dependency and
 * resolves both each time get() is called.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwPositionGroupService_Factory implements Factory<TwPositionGroupService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwPositionGroupService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  /**
   * Resolves the HTTP client first and the JSON builder factory second, matching the constructor's
   * parameter order.
   */
  @Override
  public TwPositionGroupService get() {
    return newInstance(httpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static TwPositionGroupService_Factory create(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwPositionGroupService_Factory(httpClientProvider, jsonBuilderFactoryProvider);
  }

  /**
   * Builds the service directly from ready instances, bypassing the providers.
   */
  public static TwPositionGroupService newInstance(TwHttpClient httpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwPositionGroupService(httpClient, jsonBuilderFactory);
  }
}
