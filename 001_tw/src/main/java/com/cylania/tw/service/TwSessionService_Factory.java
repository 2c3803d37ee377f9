/*
 * Builds TwSessionService instances for the dependency injection framework. Each get() resolves
 * the three providers at that moment and passes their values to newInstance. newInstance calls the
 * service constructor in the order client, converter, handler.
 */
package com.cylania.tw.service;

import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwSessionService_Factory implements Factory<TwSessionService> {
  /**
   * Providers are held rather than values, so each dependency is looked up again on every get().
   */
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<JsonResponseConverter> jsonResponseConverterProvider;

  private final Provider<HttpExceptionHandler> httpExceptionHandlerProvider;

  public TwSessionService_Factory(Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<HttpExceptionHandler> httpExceptionHandlerProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.jsonResponseConverterProvider = jsonResponseConverterProvider;
    this.httpExceptionHandlerProvider = httpExceptionHandlerProvider;
  }

  @Override
  public TwSessionService get() {
    // Constructs a fresh service on each call; this class caches nothing.
    return newInstance(twHttpClientProvider.get(), jsonResponseConverterProvider.get(), httpExceptionHandlerProvider.get());
  }

  /**
   * Static entry point that is equivalent to calling the constructor.
   */
  public static TwSessionService_Factory create(Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<HttpExceptionHandler> httpExceptionHandlerProvider) {
    return new TwSessionService_Factory(twHttpClientProvider, jsonResponseConverterProvider, httpExceptionHandlerProvider);
  }

  /**
   * Builds the service without providers when the caller already holds the dependencies.
   */
  public static TwSessionService newInstance(TwHttpClient twHttpClient,
      JsonResponseConverter jsonResponseConverter, HttpExceptionHandler httpExceptionHandler) {
    return new TwSessionService(twHttpClient, jsonResponseConverter, httpExceptionHandler);
  }
}
