/*
 * Supplies TwUnderlyingQuoteSnapshotService, whose only dependency is another service,
 * TwMarketMetricQuoteSnapshotService, taken from its provider.
 */
package com.cylania.tw.service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwUnderlyingQuoteSnapshotService_Factory implements Factory<TwUnderlyingQuoteSnapshotService> {
  /**
   * The wrapped service is held as a provider and resolved only when get() runs.
   */
  private final Provider<TwMarketMetricQuoteSnapshotService> marketMetricQuoteSnapshotServiceProvider;

  public TwUnderlyingQuoteSnapshotService_Factory(
      Provider<TwMarketMetricQuoteSnapshotService> marketMetricQuoteSnapshotServiceProvider) {
    this.marketMetricQuoteSnapshotServiceProvider = marketMetricQuoteSnapshotServiceProvider;
  }

  @Override
  public TwUnderlyingQuoteSnapshotService get() {
    // Builds a new service per call around the resolved TwMarketMetricQuoteSnapshotService.
    return newInstance(marketMetricQuoteSnapshotServiceProvider.get());
  }

  public static TwUnderlyingQuoteSnapshotService_Factory create(
      Provider<TwMarketMetricQuoteSnapshotService> marketMetricQuoteSnapshotServiceProvider) {
    return new TwUnderlyingQuoteSnapshotService_Factory(marketMetricQuoteSnapshotServiceProvider);
  }

  /**
   * Direct construction path for callers that already hold the market metric service.
   */
  public static TwUnderlyingQuoteSnapshotService newInstance(
      TwMarketMetricQuoteSnapshotService marketMetricQuoteSnapshotService) {
    return new TwUnderlyingQuoteSnapshotService(marketMetricQuoteSnapshotService);
  }
}
