/*
 * Supplies TwHttpClient instances to Dagger. It keeps one Provider per constructor dependency and,
 * on each get(), resolves all eight and passes them to the injected TwHttpClient constructor.
 * create wraps a set of Providers in a factory, and newInstance builds a client from dependencies
 * that are already resolved.
 */
package com.cylania.tw.net;

import com.cylania.net.HttpClient;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.InvalidSessionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.util.AsyncTaskService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The scope metadata records the Reusable scope. The factory itself caches nothing, and every
 * get() builds a new client.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwHttpClient_Factory implements Factory<TwHttpClient> {
  // Resolved on each get() call; the TwHttpClient constructor reads its service URL from it.
  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<TwSession> twSessionProvider;

  private final Provider<JsonResponseConverter> jsonResponseConverterProvider;

  private final Provider<InvalidSessionHandler> invalidSessionHandlerProvider;

  private final Provider<HttpExceptionHandler> httpExceptionHandlerProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<PlatformDetails> platformDetailsProvider;

  // Only stores the Providers. None of them is resolved until get() is called.
  public TwHttpClient_Factory(Provider<TwEnvironment> twEnvironmentProvider,
      Provider<HttpClient> httpClientProvider, Provider<TwSession> twSessionProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<InvalidSessionHandler> invalidSessionHandlerProvider,
      Provider<HttpExceptionHandler> httpExceptionHandlerProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<PlatformDetails> platformDetailsProvider) {
    this.twEnvironmentProvider = twEnvironmentProvider;
    this.httpClientProvider = httpClientProvider;
    this.twSessionProvider = twSessionProvider;
    this.jsonResponseConverterProvider = jsonResponseConverterProvider;
    this.invalidSessionHandlerProvider = invalidSessionHandlerProvider;
    this.httpExceptionHandlerProvider = httpExceptionHandlerProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.platformDetailsProvider = platformDetailsProvider;
  }

  // Resolves the Providers in constructor-parameter order. Each call yields a new TwHttpClient
  // with whatever instances the Providers return at that moment.
  @Override
  public TwHttpClient get() {
    return newInstance(twEnvironmentProvider.get(), httpClientProvider.get(), twSessionProvider.get(), jsonResponseConverterProvider.get(), invalidSessionHandlerProvider.get(), httpExceptionHandlerProvider.get(), asyncTaskServiceProvider.get(), platformDetailsProvider.get());
  }

  // Static entry point equivalent to the constructor; it does no validation of the Providers.
  public static TwHttpClient_Factory create(Provider<TwEnvironment> twEnvironmentProvider,
      Provider<HttpClient> httpClientProvider, Provider<TwSession> twSessionProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<InvalidSessionHandler> invalidSessionHandlerProvider,
      Provider<HttpExceptionHandler> httpExceptionHandlerProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<PlatformDetails> platformDetailsProvider) {
    return new TwHttpClient_Factory(twEnvironmentProvider, httpClientProvider, twSessionProvider, jsonResponseConverterProvider, invalidSessionHandlerProvider, httpExceptionHandlerProvider, asyncTaskServiceProvider, platformDetailsProvider);
  }

  // Lets callers that already hold the dependencies build a client directly, through the same
  // constructor that get() uses.
  public static TwHttpClient newInstance(TwEnvironment twEnvironment, HttpClient httpClient,
      TwSession twSession, JsonResponseConverter jsonResponseConverter,
      InvalidSessionHandler invalidSessionHandler, HttpExceptionHandler httpExceptionHandler,
      AsyncTaskService asyncTaskService, PlatformDetails platformDetails) {
    return new TwHttpClient(twEnvironment, httpClient, twSession, jsonResponseConverter, invalidSessionHandler, httpExceptionHandler, asyncTaskService, platformDetails);
  }
}
