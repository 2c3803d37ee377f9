/*
 * Dagger factory for TwComplexOrderUpdateHelper that keeps one provider per constructor
 * dependency. Each call to get() resolves both providers and passes the results, in constructor
 * order, to newInstance. The Reusable scope is recorded only as metadata, and this class itself
 * keeps no instance between calls.
 */
package com.cylania.tw.service;

import com.cylania.tw.parser.TwComplexOrderStatusParser;
import com.cylania.ui.manager.OrderStatusesMonitor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwComplexOrderUpdateHelper_Factory implements Factory<TwComplexOrderUpdateHelper> {
  private final Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider;

  private final Provider<OrderStatusesMonitor> orderStatusesMonitorProvider;

  public TwComplexOrderUpdateHelper_Factory(
      Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider,
      Provider<OrderStatusesMonitor> orderStatusesMonitorProvider) {
    this.complexOrderStatusParserProvider = complexOrderStatusParserProvider;
    this.orderStatusesMonitorProvider = orderStatusesMonitorProvider;
  }

  @Override
  public TwComplexOrderUpdateHelper get() {
    // Both providers are read again on every call, so each call builds a new helper from whatever
    // they return.
    return newInstance(complexOrderStatusParserProvider.get(), orderStatusesMonitorProvider.get());
  }

  /**
   * Only stores the providers; no helper is built until get() is called.
   */
  public static TwComplexOrderUpdateHelper_Factory create(
      Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider,
      Provider<OrderStatusesMonitor> orderStatusesMonitorProvider) {
    return new TwComplexOrderUpdateHelper_Factory(complexOrderStatusParserProvider, orderStatusesMonitorProvider);
  }

  /**
   * Builds a helper directly from ready values without going through any provider.
   */
  public static TwComplexOrderUpdateHelper newInstance(
      TwComplexOrderStatusParser complexOrderStatusParser,
      OrderStatusesMonitor orderStatusesMonitor) {
    return new TwComplexOrderUpdateHelper(complexOrderStatusParser, orderStatusesMonitor);
  }
}
