/*
 * Builds HttpContentStackService for Dagger from six providers. get() reads every provider afresh
 * and passes the values to newInstance, which calls the constructor, so each get() yields a new
 * service with its own request parameters. create only stores providers, and newInstance needs
 * none.
 */
package com.cylania.tw.contentstack;

import com.cylania.net.HttpClient;
import com.cylania.net.JsonResponseConverter;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HttpContentStackService_Factory implements Factory<HttpContentStackService> {
    /**
     * The two String providers are told apart only by position: the first supplies the delivery
     * token and the second the API key, matching the constructor's parameter order.
     */
    private final Provider<String> deliveryTokenProvider;
    private final Provider<String> apiKeyProvider;
    private final Provider<TwEnvironment> twEnvironmentProvider;
    private final Provider<HttpClient> httpClientProvider;
    private final Provider<JsonResponseConverter> jsonResponseConverterProvider;
    private final Provider<AsyncTaskService> asyncTaskServiceProvider;

    public HttpContentStackService_Factory(Provider<String> deliveryTokenProvider, Provider<String> apiKeyProvider, Provider<TwEnvironment> twEnvironmentProvider, Provider<HttpClient> httpClientProvider, Provider<JsonResponseConverter> jsonResponseConverterProvider, Provider<AsyncTaskService> asyncTaskServiceProvider) {
        this.deliveryTokenProvider = deliveryTokenProvider;
        this.apiKeyProvider = apiKeyProvider;
        this.twEnvironmentProvider = twEnvironmentProvider;
        this.httpClientProvider = httpClientProvider;
        this.jsonResponseConverterProvider = jsonResponseConverterProvider;
        this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    }

    @Override
    public HttpContentStackService get() {
        // Argument order must match the constructor. Swapping the two strings would send the token
        // as api_key and the key as access_token.
        return newInstance(deliveryTokenProvider.get(), apiKeyProvider.get(), twEnvironmentProvider.get(), httpClientProvider.get(), jsonResponseConverterProvider.get(), asyncTaskServiceProvider.get());
    }

    /**
     * Defers all work: no provider is read until get() is called.
     */
    public static HttpContentStackService_Factory create(Provider<String> deliveryTokenProvider, Provider<String> apiKeyProvider, Provider<TwEnvironment> twEnvironmentProvider, Provider<HttpClient> httpClientProvider, Provider<JsonResponseConverter> jsonResponseConverterProvider, Provider<AsyncTaskService> asyncTaskServiceProvider) {
        return new HttpContentStackService_Factory(deliveryTokenProvider, apiKeyProvider, twEnvironmentProvider, httpClientProvider, jsonResponseConverterProvider, asyncTaskServiceProvider);
    }

    /**
     * Bypasses providers, for callers that already hold the values.
     */
    public static HttpContentStackService newInstance(String deliveryToken, String apiKey, TwEnvironment twEnvironment, HttpClient httpClient, JsonResponseConverter jsonResponseConverter, AsyncTaskService asyncTaskService) {
        return new HttpContentStackService(deliveryToken, apiKey, twEnvironment, httpClient, jsonResponseConverter, asyncTaskService);
    }
}
