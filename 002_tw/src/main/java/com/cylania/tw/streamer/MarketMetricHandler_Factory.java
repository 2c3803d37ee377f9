/*
 * Supplies MarketMetricHandler instances to Dagger. get() reads a QuoteService and a
 * TwMarketMetricsParser from their providers and passes them to newInstance, which calls the
 * constructor. create wraps the two providers in a new factory.
 */
package com.cylania.tw.streamer;

import com.cylania.service.QuoteService;
import com.cylania.tw.parser.TwMarketMetricsParser;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarketMetricHandler_Factory implements Factory<MarketMetricHandler> {
  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<TwMarketMetricsParser> marketMetricsParserProvider;

  public MarketMetricHandler_Factory(Provider<QuoteService> quoteServiceProvider,
      Provider<TwMarketMetricsParser> marketMetricsParserProvider) {
    this.quoteServiceProvider = quoteServiceProvider;
    this.marketMetricsParserProvider = marketMetricsParserProvider;
  }

  /**
   * No instance is kept here; each call returns a new handler built from the providers' current
   * values.
   */
  @Override
  public MarketMetricHandler get() {
    return newInstance(quoteServiceProvider.get(), marketMetricsParserProvider.get());
  }

  public static MarketMetricHandler_Factory create(Provider<QuoteService> quoteServiceProvider,
      Provider<TwMarketMetricsParser> marketMetricsParserProvider) {
    return new MarketMetricHandler_Factory(quoteServiceProvider, marketMetricsParserProvider);
  }

  /**
   * Builds the handler from ready values, skipping the providers.
   */
  public static MarketMetricHandler newInstance(QuoteService quoteService,
      TwMarketMetricsParser marketMetricsParser) {
    return new MarketMetricHandler(quoteService, marketMetricsParser);
  }
}
