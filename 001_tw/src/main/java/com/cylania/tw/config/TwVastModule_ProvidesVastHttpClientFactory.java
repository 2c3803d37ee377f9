/*
 * Lets the injector build the vastHttpClient TwHttpClient. It stores one provider for each
 * dependency of TwVastModule.providesVastHttpClient, and each get() resolves every provider and
 * forwards the values to that method, which chooses the real or placeholder client. The factory
 * caches nothing itself, so repeated get() calls re-read the environment and build a new client
 * unless the component reuses an earlier one under the @Reusable scope.
 */
package com.cylania.tw.config;

import com.cylania.net.HttpClient;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.net.TwSession;
import com.cylania.util.AsyncTaskService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class TwVastModule_ProvidesVastHttpClientFactory implements Factory<TwHttpClient> {
  private final Provider<TwEnvironment> twEnvironmentProvider;

  /**
   * Supplies the HttpClient that the module method receives under the noInvalidSessionHandler
   * name. The field carries no qualifier itself, so the component must pass the correctly named
   * provider.
   */
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<TwSession> twSessionProvider;

  private final Provider<JsonResponseConverter> jsonResponseConverterProvider;

  private final Provider<HttpExceptionHandler> httpExceptionHandlerProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<PlatformDetails> platformDetailsProvider;

  public TwVastModule_ProvidesVastHttpClientFactory(
      Provider<TwEnvironment> twEnvironmentProvider,
      Provider<HttpClient> httpClientProvider, Provider<TwSession> twSessionProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<HttpExceptionHandler> httpExceptionHandlerProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<PlatformDetails> platformDetailsProvider) {
    this.twEnvironmentProvider = twEnvironmentProvider;
    this.httpClientProvider = httpClientProvider;
    this.twSessionProvider = twSessionProvider;
    this.jsonResponseConverterProvider = jsonResponseConverterProvider;
    this.httpExceptionHandlerProvider = httpExceptionHandlerProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.platformDetailsProvider = platformDetailsProvider;
  }

  @Override
  public TwHttpClient get() {
    // All seven providers are asked for values before the module method runs, so
    // httpClientProvider and all the others are resolved even when the environment has no vast URL
    // and the injected client goes unused. Java evaluates the arguments left to right, so
    // twEnvironmentProvider is called first.
    return providesVastHttpClient(twEnvironmentProvider.get(), httpClientProvider.get(), twSessionProvider.get(), jsonResponseConverterProvider.get(), httpExceptionHandlerProvider.get(), asyncTaskServiceProvider.get(), platformDetailsProvider.get());
  }

  public static TwVastModule_ProvidesVastHttpClientFactory create(
      Provider<TwEnvironment> twEnvironmentProvider,
      Provider<HttpClient> httpClientProvider, Provider<TwSession> twSessionProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<HttpExceptionHandler> httpExceptionHandlerProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<PlatformDetails> platformDetailsProvider) {
    // Each call builds a new factory around the given providers. The constructor only stores them,
    // so a null provider shows up later, when get() calls it, and not here.
    return new TwVastModule_ProvidesVastHttpClientFactory(twEnvironmentProvider, httpClientProvider, twSessionProvider, jsonResponseConverterProvider, httpExceptionHandlerProvider, asyncTaskServiceProvider, platformDetailsProvider);
  }

  public static TwHttpClient providesVastHttpClient(TwEnvironment twEnvironment,
      HttpClient httpClient, TwSession twSession, JsonResponseConverter jsonResponseConverter,
      HttpExceptionHandler httpExceptionHandler, AsyncTaskService asyncTaskService,
      PlatformDetails platformDetails) {
    // Static entry point that bypasses the providers: callers pass ready values, and a null return
    // from the module method is rejected with an exception.
    return Preconditions.checkNotNullFromProvides(TwVastModule.providesVastHttpClient(twEnvironment, httpClient, twSession, jsonResponseConverter, httpExceptionHandler, asyncTaskService, platformDetails));
  }
}
