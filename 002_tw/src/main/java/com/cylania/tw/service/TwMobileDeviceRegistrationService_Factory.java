/*
 * Builds TwMobileDeviceRegistrationService instances for Dagger. The factory holds providers for
 * the HTTP client and the JSON builder factory. Each get() call reads both providers and passes
 * the values to newInstance, which runs the service constructor.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwMobileDeviceRegistrationService_Factory implements Factory<TwMobileDeviceRegistrationService> {
    private final Provider<TwHttpClient> httpClientProvider;

    private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

    public TwMobileDeviceRegistrationService_Factory(Provider<TwHttpClient> httpClientProvider,
                                                     Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
        this.httpClientProvider = httpClientProvider;
        this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
    }

    @Override
    public TwMobileDeviceRegistrationService get() {
        // Both providers are queried on every get(), so whether the client or builder factory is
        // shared comes from their bindings.
        return newInstance(httpClientProvider.get(),
            jsonBuilderFactoryProvider.get());
    }

    public static TwMobileDeviceRegistrationService_Factory create(Provider<TwHttpClient> httpClientProvider,
                                                                   Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
        return new TwMobileDeviceRegistrationService_Factory(httpClientProvider,
            jsonBuilderFactoryProvider);
    }

    /**
     * Static construction path for callers that already hold the HTTP client and JSON builder
     * factory.
     */
    public static TwMobileDeviceRegistrationService newInstance(TwHttpClient httpClient,
                                                                JsonBuilderFactory jsonBuilderFactory) {
        return new TwMobileDeviceRegistrationService(httpClient, jsonBuilderFactory);
    }
}
