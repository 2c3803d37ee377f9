/*
 * Supplies TwHttpClient instances to Dagger. One Provider is held for each of the client's nine
 * constructor dependencies, from the environment and base HttpClient through the session, JSON
 * converters, error handlers, task service and platform details. get resolves all providers and
 * passes the values to newInstance, which invokes the TwHttpClient constructor, and create is a
 * static shortcut to this factory's constructor. The argument order in every signature follows the
 * TwHttpClient constructor.
 */
package com.cylania.tw.net;

import com.cylania.net.HttpClient;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.InvalidSessionHandler;
import com.cylania.net.JsonArrayResponseConverter;
import com.cylania.net.JsonResponseConverter;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwHttpClient_Factory implements Factory<TwHttpClient> {
  /**
   * Providers are kept rather than values, so each dependency is resolved only when get is called.
   */
  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<TwSession> twSessionProvider;

  private final Provider<JsonResponseConverter> jsonResponseConverterProvider;

  private final Provider<JsonArrayResponseConverter> jsonArrayResponseConverterProvider;

  private final Provider<InvalidSessionHandler> invalidSessionHandlerProvider;

  private final Provider<HttpExceptionHandler> httpExceptionHandlerProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<PlatformDetails> platformDetailsProvider;

  /**
   * Only stores the providers. Nothing is resolved when the factory is built, so building it has
   * no effect on the session or the HTTP client.
   */
  public TwHttpClient_Factory(Provider<TwEnvironment> twEnvironmentProvider,
      Provider<HttpClient> httpClientProvider, Provider<TwSession> twSessionProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<JsonArrayResponseConverter> jsonArrayResponseConverterProvider,
      Provider<InvalidSessionHandler> invalidSessionHandlerProvider,
      Provider<HttpExceptionHandler> httpExceptionHandlerProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<PlatformDetails> platformDetailsProvider) {
    this.twEnvironmentProvider = twEnvironmentProvider;
    this.httpClientProvider = httpClientProvider;
    this.twSessionProvider = twSessionProvider;
    this.jsonResponseConverterProvider = jsonResponseConverterProvider;
    this.jsonArrayResponseConverterProvider = jsonArrayResponseConverterProvider;
    this.invalidSessionHandlerProvider = invalidSessionHandlerProvider;
    this.httpExceptionHandlerProvider = httpExceptionHandlerProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.platformDetailsProvider = platformDetailsProvider;
  }

  @Override
  public TwHttpClient get() {
    // Each call resolves every provider again and builds a new TwHttpClient. Whether the session
    // or the underlying HttpClient is shared between clients depends on how those providers are
    // scoped.
    return newInstance(twEnvironmentProvider.get(), httpClientProvider.get(),
        twSessionProvider.get(), jsonResponseConverterProvider.get(),
        jsonArrayResponseConverterProvider.get(), invalidSessionHandlerProvider.get(),
        httpExceptionHandlerProvider.get(), asyncTaskServiceProvider.get(),
        platformDetailsProvider.get());
  }

  /**
   * Static form of the constructor, taking the same nine providers in the same order.
   */
  public static TwHttpClient_Factory create(Provider<TwEnvironment> twEnvironmentProvider,
      Provider<HttpClient> httpClientProvider, Provider<TwSession> twSessionProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<JsonArrayResponseConverter> jsonArrayResponseConverterProvider,
      Provider<InvalidSessionHandler> invalidSessionHandlerProvider,
      Provider<HttpExceptionHandler> httpExceptionHandlerProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<PlatformDetails> platformDetailsProvider) {
    return new TwHttpClient_Factory(twEnvironmentProvider, httpClientProvider, twSessionProvider, jsonResponseConverterProvider, jsonArrayResponseConverterProvider, invalidSessionHandlerProvider, httpExceptionHandlerProvider, asyncTaskServiceProvider, platformDetailsProvider);
  }

  /**
   * Builds a client directly from resolved values, with no providers involved. Because get
   * delegates here, both paths construct clients the same way.
   */
  public static TwHttpClient newInstance(TwEnvironment twEnvironment, HttpClient httpClient,
      TwSession twSession, JsonResponseConverter jsonResponseConverter,
      JsonArrayResponseConverter jsonArrayResponseConverter,
      InvalidSessionHandler invalidSessionHandler, HttpExceptionHandler httpExceptionHandler,
      AsyncTaskService asyncTaskService, PlatformDetails platformDetails) {
    return new TwHttpClient(twEnvironment, httpClient, twSession, jsonResponseConverter, jsonArrayResponseConverter, invalidSessionHandler, httpExceptionHandler, asyncTaskService, platformDetails);
  }
}
