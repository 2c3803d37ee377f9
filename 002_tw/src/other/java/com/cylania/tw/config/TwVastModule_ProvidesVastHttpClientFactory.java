/*
 * Dagger factory for the "vastHttpClient" TwHttpClient. It keeps one provider for each of
 * TwVastModule.providesVastHttpClient's nine parameters, and get() resolves all of them and passes
 * them in the method's parameter order. The module then chooses between the real and the dummy
 * HTTP transport based on the configured vast URL. The static helper wraps that call so that a
 * null result fails at once instead of being injected.
 */
package com.cylania.tw.config;

import com.cylania.net.HttpClient;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.InvalidSessionHandler;
import com.cylania.net.JsonArrayResponseConverter;
import com.cylania.net.JsonResponseConverter;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.net.TwSession;
import com.cylania.util.AsyncTaskService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TwVastModule_ProvidesVastHttpClientFactory implements Factory<TwHttpClient> {
    /**
     * Each field is resolved only inside get(), so building the factory does not create any
     * dependency.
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
     * The constructor only stores the nine providers, in the same order as the module method's
     * parameters.
     */
    public TwVastModule_ProvidesVastHttpClientFactory(Provider<TwEnvironment> twEnvironmentProvider, Provider<HttpClient> httpClientProvider, Provider<TwSession> twSessionProvider, Provider<JsonResponseConverter> jsonResponseConverterProvider, Provider<JsonArrayResponseConverter> jsonArrayResponseConverterProvider, Provider<InvalidSessionHandler> invalidSessionHandlerProvider, Provider<HttpExceptionHandler> httpExceptionHandlerProvider, Provider<AsyncTaskService> asyncTaskServiceProvider, Provider<PlatformDetails> platformDetailsProvider) {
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
        // Every call resolves all nine providers and runs the module method again, which builds a
        // new TwHttpClient; whether it is shared depends on the @Reusable caching in the generated
        // component.
        return providesVastHttpClient(twEnvironmentProvider.get(), httpClientProvider.get(), twSessionProvider.get(), jsonResponseConverterProvider.get(), jsonArrayResponseConverterProvider.get(), invalidSessionHandlerProvider.get(), httpExceptionHandlerProvider.get(), asyncTaskServiceProvider.get(), platformDetailsProvider.get());
    }

    /**
     * Returns a new factory tied to these providers; nothing is cached here.
     */
    public static TwVastModule_ProvidesVastHttpClientFactory create(Provider<TwEnvironment> twEnvironmentProvider, Provider<HttpClient> httpClientProvider, Provider<TwSession> twSessionProvider, Provider<JsonResponseConverter> jsonResponseConverterProvider, Provider<JsonArrayResponseConverter> jsonArrayResponseConverterProvider, Provider<InvalidSessionHandler> invalidSessionHandlerProvider, Provider<HttpExceptionHandler> httpExceptionHandlerProvider, Provider<AsyncTaskService> asyncTaskServiceProvider, Provider<PlatformDetails> platformDetailsProvider) {
        return new TwVastModule_ProvidesVastHttpClientFactory(twEnvironmentProvider, httpClientProvider, twSessionProvider, jsonResponseConverterProvider, jsonArrayResponseConverterProvider, invalidSessionHandlerProvider, httpExceptionHandlerProvider, asyncTaskServiceProvider, platformDetailsProvider);
    }

    /**
     * Dagger can call this directly when it already holds the dependency values, skipping the
     * providers. checkNotNullFromProvides throws if the module method returns null.
     */
    public static TwHttpClient providesVastHttpClient(TwEnvironment twEnvironment, HttpClient httpClient, TwSession twTastyJsonSession, JsonResponseConverter jsonResponseConverter, JsonArrayResponseConverter jsonArrayResponseConverter, InvalidSessionHandler invalidSessionHandler, HttpExceptionHandler httpExceptionHandler, AsyncTaskService asyncTaskService, PlatformDetails platformDetails) {
        return Preconditions.checkNotNullFromProvides(TwVastModule.providesVastHttpClient(twEnvironment, httpClient, twTastyJsonSession, jsonResponseConverter, jsonArrayResponseConverter, invalidSessionHandler, httpExceptionHandler, asyncTaskService, platformDetails));
    }
}
