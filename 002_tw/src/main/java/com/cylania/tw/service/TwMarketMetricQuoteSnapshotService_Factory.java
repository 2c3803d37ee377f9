/*
 * Builds TwMarketMetricQuoteSnapshotService instances for Dagger. The factory keeps providers for
 * the HTTP client and the market-metrics parser. Each get() call reads both providers and hands
 * the values to newInstance, which runs the service constructor.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwMarketMetricsParser;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwMarketMetricQuoteSnapshotService_Factory implements Factory<TwMarketMetricQuoteSnapshotService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<TwMarketMetricsParser> marketMetricsParserProvider;

  public TwMarketMetricQuoteSnapshotService_Factory(Provider<TwHttpClient> httpClientProvider,
                                                    Provider<TwMarketMetricsParser> marketMetricsParserProvider) {
    this.httpClientProvider = httpClientProvider;
    this.marketMetricsParserProvider = marketMetricsParserProvider;
  }

  @Override
  public TwMarketMetricQuoteSnapshotService get() {
    // Both providers are queried on every get(), so any sharing of the client or parser comes from
    // their bindings.
    return newInstance(httpClientProvider.get(), marketMetricsParserProvider.get());
  }

  public static TwMarketMetricQuoteSnapshotService_Factory create(Provider<TwHttpClient> httpClientProvider,
                                                                  Provider<TwMarketMetricsParser> marketMetricsParserProvider) {
    return new TwMarketMetricQuoteSnapshotService_Factory(httpClientProvider, marketMetricsParserProvider);
  }

  /**
   * Static construction path for callers that already hold the HTTP client and parser instances.
   */
  public static TwMarketMetricQuoteSnapshotService newInstance(TwHttpClient httpClient,
                                                               TwMarketMetricsParser marketMetricsParser) {
    return new TwMarketMetricQuoteSnapshotService(httpClient, marketMetricsParser);
  }
}
