/*
 * Dagger factory for TwTransactionService. get() asks the client provider on every call and passes
 * the result to newInstance.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwTransactionService_Factory implements Factory<TwTransactionService> {
    private final Provider<TwHttpClient> httpClientProvider;

    public TwTransactionService_Factory(Provider<TwHttpClient> httpClientProvider) {
        this.httpClientProvider = httpClientProvider;
    }

    @Override
    public TwTransactionService get() {
        // The only dependency is the HTTP client; the service builds its DAO from it.
        return newInstance(httpClientProvider.get());
    }

    public static TwTransactionService_Factory create(Provider<TwHttpClient> httpClientProvider) {
        return new TwTransactionService_Factory(httpClientProvider);
    }

    public static TwTransactionService newInstance(TwHttpClient httpClient) {
        // Usable directly when a client is already at hand.
        return new TwTransactionService(httpClient);
    }
}
