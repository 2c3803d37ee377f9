/*
 * Makes MarketMetricHandler objects from a QuoteService provider and a TwMarketMetricsParser
 * provider; no logger factory is involved. get resolves the quote service first and then the
 * parser, and gives both to newInstance, which calls the handler's constructor. Each call produces
 * a separate handler, because the factory stores only providers.
 */
package com.cylania.tw.streamer;

import com.cylania.service.QuoteService;
import com.cylania.tw.parser.TwMarketMetricsParser;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class MarketMetricHandler_Factory implements Factory<MarketMetricHandler> {
  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<TwMarketMetricsParser> marketMetricsParserProvider;

  public MarketMetricHandler_Factory(Provider<QuoteService> quoteServiceProvider,
      Provider<TwMarketMetricsParser> marketMetricsParserProvider) {
    this.quoteServiceProvider = quoteServiceProvider;
    this.marketMetricsParserProvider = marketMetricsParserProvider;
  }

  @Override
  public MarketMetricHandler get() {
    // Evaluated left to right, so the quote service provider runs before the parser provider.
    return newInstance(quoteServiceProvider.get(), marketMetricsParserProvider.get());
  }

  public static MarketMetricHandler_Factory create(Provider<QuoteService> quoteServiceProvider,
      Provider<TwMarketMetricsParser> marketMetricsParserProvider) {
    return new MarketMetricHandler_Factory(quoteServiceProvider, marketMetricsParserProvider);
  }

  /**
   * Direct construction for callers holding both values; the argument order must match the
   * handler's constructor.
   */
  public static MarketMetricHandler newInstance(QuoteService quoteService,
      TwMarketMetricsParser marketMetricsParser) {
    return new MarketMetricHandler(quoteService, marketMetricsParser);
  }
}
