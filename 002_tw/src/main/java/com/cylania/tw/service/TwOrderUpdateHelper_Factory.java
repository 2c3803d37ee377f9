/*
 * Builds TwOrderUpdateHelper instances for Dagger, marked reusable. It keeps one provider for each
 * constructor dependency. get() asks each provider for a value at call time and passes the three
 * to newInstance, which calls the helper's constructor in the order parser, monitor,
 * complex-order-status service. create() only wraps the providers, so nothing is resolved until
 * get() runs.
 */
package com.cylania.tw.service;

import com.cylania.trade.service.ComplexOrderStatusService;
import com.cylania.tw.parser.TwOrderStatusParser;
import com.cylania.ui.manager.OrderStatusesMonitor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwOrderUpdateHelper_Factory implements Factory<TwOrderUpdateHelper> {
  private final Provider<TwOrderStatusParser> orderStatusParserProvider;

  private final Provider<OrderStatusesMonitor> orderStatusesMonitorProvider;

  private final Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider;

  public TwOrderUpdateHelper_Factory(Provider<TwOrderStatusParser> orderStatusParserProvider,
      Provider<OrderStatusesMonitor> orderStatusesMonitorProvider,
      Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider) {
    this.orderStatusParserProvider = orderStatusParserProvider;
    this.orderStatusesMonitorProvider = orderStatusesMonitorProvider;
    this.complexOrderStatusServiceProvider = complexOrderStatusServiceProvider;
  }

  @Override
  public TwOrderUpdateHelper get() {
    // Each call resolves all three providers anew, so whether instances are shared depends on
    // those providers' scopes, not on this factory.
    return newInstance(orderStatusParserProvider.get(), orderStatusesMonitorProvider.get(), complexOrderStatusServiceProvider.get());
  }

  public static TwOrderUpdateHelper_Factory create(
      Provider<TwOrderStatusParser> orderStatusParserProvider,
      Provider<OrderStatusesMonitor> orderStatusesMonitorProvider,
      Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider) {
    return new TwOrderUpdateHelper_Factory(orderStatusParserProvider, orderStatusesMonitorProvider, complexOrderStatusServiceProvider);
  }

  /**
   * Static entry that builds the helper from ready values without going through providers.
   */
  public static TwOrderUpdateHelper newInstance(TwOrderStatusParser orderStatusParser,
      OrderStatusesMonitor orderStatusesMonitor,
      ComplexOrderStatusService complexOrderStatusService) {
    return new TwOrderUpdateHelper(orderStatusParser, orderStatusesMonitor, complexOrderStatusService);
  }
}
