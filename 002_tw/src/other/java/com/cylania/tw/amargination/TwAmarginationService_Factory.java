/*
 * Dagger factory that builds TwAmarginationService from providers of the HTTP client, the async
 * task service and the JSON builder factory. The constructor only stores the providers; get()
 * reads all three on each call and passes them to newInstance, which calls the constructor.
 */
package com.cylania.tw.amargination;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwAmarginationService_Factory implements Factory<TwAmarginationService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwAmarginationService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public TwAmarginationService get() {
    return newInstance(httpClientProvider.get(), asyncTaskServiceProvider.get(), jsonBuilderFactoryProvider.get());
  }

  /**
   * Static entry point used to obtain the factory; it does nothing beyond the constructor.
   */
  public static TwAmarginationService_Factory create(
      Provider<TwHttpClient> httpClientProvider, Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwAmarginationService_Factory(httpClientProvider, asyncTaskServiceProvider, jsonBuilderFactoryProvider);
  }

  /**
   * Builds the service directly from values the caller already has, without any provider.
   */
  public static TwAmarginationService newInstance(TwHttpClient httpClient, AsyncTaskService asyncTaskService,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwAmarginationService(httpClient, asyncTaskService, jsonBuilderFactory);
  }
}
