/*
 * Dagger factory for TwWatchlistService. get() asks both providers for a value on every call and
 * passes them to newInstance in constructor order.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwWatchlistService_Factory implements Factory<TwWatchlistService> {
    /**
     * Provider for the client the watchlist DAO uses.
     */
    private final Provider<TwHttpClient> twHttpClientProvider;

    /**
     * Provider for the JSON builders the DAO uses when serializing watchlists.
     */
    private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

    public TwWatchlistService_Factory(Provider<TwHttpClient> twHttpClientProvider,
            Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
        this.twHttpClientProvider = twHttpClientProvider;
        this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
    }

    @Override
    public TwWatchlistService get() {
        return newInstance(twHttpClientProvider.get(), jsonBuilderFactoryProvider.get());
    }

    public static TwWatchlistService_Factory create(Provider<TwHttpClient> twHttpClientProvider,
            Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
        // Static creation hook that wraps the two providers in a new factory.
        return new TwWatchlistService_Factory(twHttpClientProvider, jsonBuilderFactoryProvider);
    }

    public static TwWatchlistService newInstance(TwHttpClient twHttpClient,
            JsonBuilderFactory jsonBuilderFactory) {
        // Usable directly when both dependencies are already at hand.
        return new TwWatchlistService(twHttpClient, jsonBuilderFactory);
    }
}
