/*
 * Builds VastNoAuthHttpClient instances for Dagger dependency injection from five providers:
 * environment, HTTP client, JSON converter, async task service and logger factory. Each get call
 * resolves every provider in order and passes the values to newInstance, which calls the client's
 * constructor. The factory keeps no instance, so reuse depends only on the Reusable scope of the
 * binding.
 */
package com.cylania.tw.net;

import com.cylania.net.HttpClient;
import com.cylania.net.JsonResponseConverter;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Reusable scope lets the component reuse a built client instead of calling get for every
 * injection, and the empty QualifierMetadata marks the binding as having no qualifier.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class VastNoAuthHttpClient_Factory implements Factory<VastNoAuthHttpClient> {
  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<JsonResponseConverter> jsonResponseConverterProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  /**
   * Named loggerFactory, after the newInstance parameter, rather than doughLoggerFactory as in the
   * streamer factories; the value has the same DoughLoggerFactory type.
   */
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
    // The five providers are resolved in the same order as the newInstance parameters; their types
    // all differ, so a reordering would not compile.
    return newInstance(twEnvironmentProvider.get(), httpClientProvider.get(), jsonResponseConverterProvider.get(), asyncTaskServiceProvider.get(), loggerFactoryProvider.get());
  }

  public static VastNoAuthHttpClient_Factory create(
      Provider<TwEnvironment> twEnvironmentProvider, Provider<HttpClient> httpClientProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    return new VastNoAuthHttpClient_Factory(twEnvironmentProvider, httpClientProvider, jsonResponseConverterProvider, asyncTaskServiceProvider, loggerFactoryProvider);
  }

  /**
   * Creates the client directly from resolved values, for callers that already hold all five
   * dependencies without providers.
   */
  public static VastNoAuthHttpClient newInstance(TwEnvironment twEnvironment, HttpClient httpClient,
      JsonResponseConverter jsonResponseConverter, AsyncTaskService asyncTaskService,
      DoughLoggerFactory loggerFactory) {
    return new VastNoAuthHttpClient(twEnvironment, httpClient, jsonResponseConverter, asyncTaskService, loggerFactory);
  }
}
