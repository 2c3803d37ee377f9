/*
 * Dagger factory for TwTestDriveService. get() asks both providers for a value on every call and
 * passes them to newInstance, which builds the service with its injected constructor.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwTestDriveService_Factory implements Factory<TwTestDriveService> {
    private final Provider<TwHttpClient> twHttpClientProvider;

    private final Provider<JsonBuilderFactory> builderFactoryProvider;

    public TwTestDriveService_Factory(Provider<TwHttpClient> twHttpClientProvider,
            Provider<JsonBuilderFactory> builderFactoryProvider) {
        this.twHttpClientProvider = twHttpClientProvider;
        this.builderFactoryProvider = builderFactoryProvider;
    }

    @Override
    public TwTestDriveService get() {
        // Arguments go in the constructor's order: client first, then builder factory.
        return newInstance(twHttpClientProvider.get(), builderFactoryProvider.get());
    }

    public static TwTestDriveService_Factory create(Provider<TwHttpClient> twHttpClientProvider,
            Provider<JsonBuilderFactory> builderFactoryProvider) {
        // Static creation hook so callers need not use the constructor.
        return new TwTestDriveService_Factory(twHttpClientProvider, builderFactoryProvider);
    }

    public static TwTestDriveService newInstance(TwHttpClient twHttpClient,
            JsonBuilderFactory builderFactory) {
        // Usable on its own when the dependencies are already at hand.
        return new TwTestDriveService(twHttpClient, builderFactory);
    }
}
