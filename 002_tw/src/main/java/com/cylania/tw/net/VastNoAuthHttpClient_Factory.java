/*
 * Supplies VastNoAuthHttpClient to dependency injection. It holds one Provider for each
 * constructor argument, and each get call reads every provider and passes the values to
 * newInstance, which runs the constructor with them in the same order. create wraps the five
 * providers in a new factory, and newInstance also lets code build the client from values it
 * already has. Each get builds a new client, which reads the vast URL from the environment it
 * receives at that moment.
 */
package com.cylania.tw.net;

import com.cylania.net.HttpClient;
import com.cylania.net.JsonResponseConverter;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * One provider field per constructor parameter of the client, stored in parameter order and read
 * only in get.
 */
public final class VastNoAuthHttpClient_Factory implements Factory<VastNoAuthHttpClient> {
  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<JsonResponseConverter> jsonResponseConverterProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  public VastNoAuthHttpClient_Factory(Provider<TwEnvironment> twEnvironmentProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    this.twEnvironmentProvider = twEnvironmentProvider;
    this.httpClientProvider = httpClientProvider;
    this.jsonResponseConverterProvider = jsonResponseConverterProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public VastNoAuthHttpClient get() {
    // All five providers are read on every call, so a new client is made from whatever the
    // providers return at that time.
    return newInstance(twEnvironmentProvider.get(),
        httpClientProvider.get(),
        jsonResponseConverterProvider.get(),
        asyncTaskServiceProvider.get(),
        loggerFactoryProvider.get());
  }

  /**
   * Static entry point that stores the five providers in a new factory; nothing is read from them
   * until get.
   */
  public static VastNoAuthHttpClient_Factory create(
      Provider<TwEnvironment> twEnvironmentProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    return new VastNoAuthHttpClient_Factory(twEnvironmentProvider,
        httpClientProvider,
        jsonResponseConverterProvider,
        asyncTaskServiceProvider,
        loggerFactoryProvider);
  }

  /**
   * Calls the client constructor directly with the values given, in the constructor's own order;
   * the environment is read there for the vast URL.
   */
  public static VastNoAuthHttpClient newInstance(TwEnvironment twEnvironment, HttpClient httpClient,
      JsonResponseConverter jsonResponseConverter, AsyncTaskService asyncTaskService,
      DoughLoggerFactory loggerFactory) {
    return new VastNoAuthHttpClient(twEnvironment, httpClient,
        jsonResponseConverter, asyncTaskService, loggerFactory);
  }
}
