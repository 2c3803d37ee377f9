/*
 * Builds TwComplexOrderStatusService instances for dependency injection from three providers. get
 * reads the HTTP client, parser and async service from their providers on every call and passes
 * them to newInstance. The two static methods are shortcuts: create wraps three providers in a new
 * factory, and newInstance calls the service constructor with ready values.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwComplexOrderStatusParser;
import com.cylania.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwComplexOrderStatusService_Factory implements Factory<TwComplexOrderStatusService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  public TwComplexOrderStatusService_Factory(
      Provider<TwHttpClient> httpClientProvider,
      Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    this.httpClientProvider = httpClientProvider;
    this.complexOrderStatusParserProvider = complexOrderStatusParserProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
  }

  /**
   * No service is cached here, so each call constructs a new one. Any sharing of instances is left
   * to the providers and to how the binding is scoped.
   */
  @Override
  public TwComplexOrderStatusService get() {
    return newInstance(
        httpClientProvider.get(),
        complexOrderStatusParserProvider.get(),
        asyncTaskServiceProvider.get());
  }

  public static TwComplexOrderStatusService_Factory create(
      Provider<TwHttpClient> httpClientProvider,
      Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    return new TwComplexOrderStatusService_Factory(
        httpClientProvider, complexOrderStatusParserProvider, asyncTaskServiceProvider);
  }

  /**
   * Arguments are passed in the constructor's order: client, parser, then async service.
   */
  public static TwComplexOrderStatusService newInstance(
      TwHttpClient httpClient,
      TwComplexOrderStatusParser complexOrderStatusParser,
      AsyncTaskService asyncTaskService) {
    return new TwComplexOrderStatusService(
        httpClient, complexOrderStatusParser, asyncTaskService);
  }
}
