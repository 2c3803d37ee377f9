/*
 * Supplies a TwHttpClient to Dagger by taking one value from each of six providers and passing
 * them to TwVastModule.providesSymbolSearchHttpClient. The static create method builds the factory
 * from the providers, and get resolves them on every call. The static helper lets callers that
 * already hold the dependencies build the client directly. The client is checked for null before
 * it is returned.
 */
package com.cylania.tw.config;

import com.cylania.net.HttpClient;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.AsyncTaskService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Dagger reads the scope and qualifier metadata; this factory caches nothing itself, so any reuse
 * of the client happens outside it.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class TwVastModule_ProvidesSymbolSearchHttpClientFactory implements Factory<TwHttpClient> {
  /**
   * The providers are stored as given and only resolved when get runs, not when the factory is
   * built.
   */
  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<JsonResponseConverter> jsonResponseConverterProvider;

  private final Provider<HttpExceptionHandler> httpExceptionHandlerProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<PlatformDetails> platformDetailsProvider;

  public TwVastModule_ProvidesSymbolSearchHttpClientFactory(
      Provider<TwEnvironment> twEnvironmentProvider, Provider<HttpClient> httpClientProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<HttpExceptionHandler> httpExceptionHandlerProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<PlatformDetails> platformDetailsProvider) {
    this.twEnvironmentProvider = twEnvironmentProvider;
    this.httpClientProvider = httpClientProvider;
    this.jsonResponseConverterProvider = jsonResponseConverterProvider;
    this.httpExceptionHandlerProvider = httpExceptionHandlerProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.platformDetailsProvider = platformDetailsProvider;
  }

  @Override
  public TwHttpClient get() {
    // Each call takes a value from all six providers and runs the module method again, so the
    // factory never hands back a client it stored earlier.
    return providesSymbolSearchHttpClient(twEnvironmentProvider.get(), httpClientProvider.get(), jsonResponseConverterProvider.get(), httpExceptionHandlerProvider.get(), asyncTaskServiceProvider.get(), platformDetailsProvider.get());
  }

  /**
   * Works the same as the constructor and does no null checks on the providers.
   */
  public static TwVastModule_ProvidesSymbolSearchHttpClientFactory create(
      Provider<TwEnvironment> twEnvironmentProvider, Provider<HttpClient> httpClientProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<HttpExceptionHandler> httpExceptionHandlerProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<PlatformDetails> platformDetailsProvider) {
    return new TwVastModule_ProvidesSymbolSearchHttpClientFactory(twEnvironmentProvider, httpClientProvider, jsonResponseConverterProvider, httpExceptionHandlerProvider, asyncTaskServiceProvider, platformDetailsProvider);
  }

  public static TwHttpClient providesSymbolSearchHttpClient(TwEnvironment env,
      HttpClient httpClient, JsonResponseConverter jsonResponseConverter,
      HttpExceptionHandler httpExceptionHandler, AsyncTaskService asyncTaskService,
      PlatformDetails platformDetails) {
    // If the module method returns null, a NullPointerException is raised here instead of the null
    // reaching the injection site.
    return Preconditions.checkNotNullFromProvides(TwVastModule.providesSymbolSearchHttpClient(env, httpClient, jsonResponseConverter, httpExceptionHandler, asyncTaskService, platformDetails));
  }
}
