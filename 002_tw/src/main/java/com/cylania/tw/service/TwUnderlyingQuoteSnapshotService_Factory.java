/*
 * Dagger factory for TwUnderlyingQuoteSnapshotService. get() asks the provider for the
 * market-metric snapshot service on every call and passes it to newInstance.
 */
package com.cylania.tw.service;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwUnderlyingQuoteSnapshotService_Factory implements Factory<TwUnderlyingQuoteSnapshotService> {
    /**
     * The only dependency is the service that performs the market-metric requests.
     */
    private final Provider<TwMarketMetricQuoteSnapshotService> marketMetricQuoteSnapshotServiceProvider;

    public TwUnderlyingQuoteSnapshotService_Factory(Provider<TwMarketMetricQuoteSnapshotService> marketMetricQuoteSnapshotServiceProvider) {
        this.marketMetricQuoteSnapshotServiceProvider = marketMetricQuoteSnapshotServiceProvider;
    }

    @Override
    public TwUnderlyingQuoteSnapshotService get() {
        // Each call to get() constructs a new service instance around whatever the provider
        // returns.
        return newInstance(marketMetricQuoteSnapshotServiceProvider.get());
    }

    public static TwUnderlyingQuoteSnapshotService_Factory create(Provider<TwMarketMetricQuoteSnapshotService> marketMetricQuoteSnapshotServiceProvider) {
        return new TwUnderlyingQuoteSnapshotService_Factory(marketMetricQuoteSnapshotServiceProvider);
    }

    public static TwUnderlyingQuoteSnapshotService newInstance(TwMarketMetricQuoteSnapshotService marketMetricQuoteSnapshotService) {
        // Usable directly when the delegate service is already at hand.
        return new TwUnderlyingQuoteSnapshotService(marketMetricQuoteSnapshotService);
    }
}
