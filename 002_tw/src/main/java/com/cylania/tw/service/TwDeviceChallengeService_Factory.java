/*
 * Dagger factory for TwDeviceChallengeService that holds one provider for each of the service's
 * three constructor dependencies. Each call to get() resolves all three providers and builds a new
 * service through newInstance. The Reusable scope is only recorded as metadata, and caching is
 * left to whatever uses this factory.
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
public final class TwDeviceChallengeService_Factory implements Factory<TwDeviceChallengeService> {
  /**
   * Providers are kept in the order the service constructor takes its arguments: HTTP client, JSON
   * converter, exception handler.
   */
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<JsonResponseConverter> jsonResponseConverterProvider;

  private final Provider<HttpExceptionHandler> httpExceptionHandlerProvider;

  public TwDeviceChallengeService_Factory(Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<HttpExceptionHandler> httpExceptionHandlerProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.jsonResponseConverterProvider = jsonResponseConverterProvider;
    this.httpExceptionHandlerProvider = httpExceptionHandlerProvider;
  }

  @Override
  public TwDeviceChallengeService get() {
    // Every call resolves all three providers again, so no service instance is reused by this
    // method.
    return newInstance(twHttpClientProvider.get(), jsonResponseConverterProvider.get(), httpExceptionHandlerProvider.get());
  }

  public static TwDeviceChallengeService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<HttpExceptionHandler> httpExceptionHandlerProvider) {
    // Only wraps the providers; nothing is resolved until get() is called.
    return new TwDeviceChallengeService_Factory(twHttpClientProvider, jsonResponseConverterProvider, httpExceptionHandlerProvider);
  }

  public static TwDeviceChallengeService newInstance(TwHttpClient twHttpClient,
      JsonResponseConverter jsonResponseConverter,
      HttpExceptionHandler httpExceptionHandler) {
    // Builds the service straight from ready values, bypassing the providers.
    return new TwDeviceChallengeService(twHttpClient, jsonResponseConverter, httpExceptionHandler);
  }
}
