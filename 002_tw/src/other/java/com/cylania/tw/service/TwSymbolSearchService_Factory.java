/*
 * Dagger factory for TwSymbolSearchService. get() asks the provider for the named client on every
 * call and passes it to newInstance.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwSymbolSearchService_Factory implements Factory<TwSymbolSearchService> {
    /**
     * Provider for the client the service receives under the name "vastHttpClient".
     */
    private final Provider<TwHttpClient> vastHttpClientProvider;

    public TwSymbolSearchService_Factory(Provider<TwHttpClient> vastHttpClientProvider) {
        this.vastHttpClientProvider = vastHttpClientProvider;
    }

    @Override
    public TwSymbolSearchService get() {
        return newInstance(vastHttpClientProvider.get());
    }

    public static TwSymbolSearchService_Factory create(Provider<TwHttpClient> vastHttpClientProvider) {
        return new TwSymbolSearchService_Factory(vastHttpClientProvider);
    }

    public static TwSymbolSearchService newInstance(TwHttpClient vastHttpClient) {
        // Usable directly when that client is already at hand.
        return new TwSymbolSearchService(vastHttpClient);
    }
}
