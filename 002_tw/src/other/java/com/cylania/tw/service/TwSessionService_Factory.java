/*
 * Dagger factory for TwSessionService with three dependencies: the HTTP client, a JSON response
 * converter and an HTTP exception handler. get() asks each provider once per call, in that order,
 * and passes the values to newInstance, which calls the service constructor.
 */
package com.cylania.tw.service;

import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwSessionService_Factory implements Factory<TwSessionService> {
    /**
     * Provider for the client the session service sends its requests through.
     */
    private final Provider<TwHttpClient> twHttpClientProvider;

    /**
     * Provider for the converter handed to the session service.
     */
    private final Provider<JsonResponseConverter> jsonResponseConverterProvider;

    /**
     * Provider for the exception handler handed to the session service.
     */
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
        // The argument order matches the constructor: client, converter, handler.
        return newInstance(twHttpClientProvider.get(), jsonResponseConverterProvider.get(), httpExceptionHandlerProvider.get());
    }

    public static TwSessionService_Factory create(Provider<TwHttpClient> twHttpClientProvider,
            Provider<JsonResponseConverter> jsonResponseConverterProvider,
            Provider<HttpExceptionHandler> httpExceptionHandlerProvider) {
        // Static creation hook that wraps the three providers in a new factory.
        return new TwSessionService_Factory(twHttpClientProvider, jsonResponseConverterProvider, httpExceptionHandlerProvider);
    }

    public static TwSessionService newInstance(TwHttpClient twHttpClient,
            JsonResponseConverter jsonResponseConverter, HttpExceptionHandler httpExceptionHandler) {
        // Usable directly when all three dependencies are already at hand.
        return new TwSessionService(twHttpClient, jsonResponseConverter, httpExceptionHandler);
    }
}
