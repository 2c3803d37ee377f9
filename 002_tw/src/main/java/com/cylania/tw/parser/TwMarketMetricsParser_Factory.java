/*
 * Builds TwMarketMetricsParser instances from a held DoughLoggerFactory provider. Each get() takes
 * a logger factory from the provider and passes it to newInstance, which constructs a new parser.
 * create wraps a provider in a factory, and newInstance builds a parser directly from a logger
 * factory.
 */
package com.cylania.tw.parser;

import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwMarketMetricsParser_Factory implements Factory<TwMarketMetricsParser> {
  private final Provider<DoughLoggerFactory> doughLoggerFactoryProvider;

  public TwMarketMetricsParser_Factory(Provider<DoughLoggerFactory> doughLoggerFactoryProvider) {
    this.doughLoggerFactoryProvider = doughLoggerFactoryProvider;
  }

  @Override
  public TwMarketMetricsParser get() {
    return newInstance(doughLoggerFactoryProvider.get());
  }

  public static TwMarketMetricsParser_Factory create(
      Provider<DoughLoggerFactory> doughLoggerFactoryProvider) {
    return new TwMarketMetricsParser_Factory(doughLoggerFactoryProvider);
  }

  public static TwMarketMetricsParser newInstance(DoughLoggerFactory doughLoggerFactory) {
    return new TwMarketMetricsParser(doughLoggerFactory);
  }
}
