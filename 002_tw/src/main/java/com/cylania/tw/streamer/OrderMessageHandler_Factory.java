/*
 * Dagger factory that builds OrderMessageHandler from six providers, one for each constructor
 * argument. create stores the providers. get pulls one value from each provider on every call and
 * passes them, in constructor order, to newInstance, which calls the constructor directly. Whether
 * repeated get calls share dependencies depends only on what each provider returns.
 */
package com.cylania.tw.streamer;

import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.trade.model.TradeSession;
import com.cylania.trade.service.ComplexOrderStatusService;
import com.cylania.tw.parser.TwOrderStatusParser;
import com.cylania.ui.manager.OrderStatusesMonitor;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderMessageHandler_Factory implements Factory<OrderMessageHandler> {
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<TwOrderStatusParser> orderStatusParserProvider;

  private final Provider<OrderStatusesMonitor> orderStatusesMonitorProvider;

  /**
   * Typed as the Wrapped helper because the handler's constructor asks for that type; the handler
   * then stores it as a plain FuturesContractHelper.
   */
  private final Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider;

  private final Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider;

  public OrderMessageHandler_Factory(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<TwOrderStatusParser> orderStatusParserProvider,
      Provider<OrderStatusesMonitor> orderStatusesMonitorProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.orderStatusParserProvider = orderStatusParserProvider;
    this.orderStatusesMonitorProvider = orderStatusesMonitorProvider;
    this.futuresContractHelperProvider = futuresContractHelperProvider;
    this.complexOrderStatusServiceProvider = complexOrderStatusServiceProvider;
  }

  @Override
  public OrderMessageHandler get() {
    return newInstance(
        loggerFactoryProvider.get(),
        tradeSessionProvider.get(),
        orderStatusParserProvider.get(),
        orderStatusesMonitorProvider.get(),
        futuresContractHelperProvider.get(),
        complexOrderStatusServiceProvider.get());
  }

  /**
   * Static entry point for wiring code; it only captures the providers and resolves none of them,
   * so no dependency is built until get runs.
   */
  public static OrderMessageHandler_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<TwOrderStatusParser> orderStatusParserProvider,
      Provider<OrderStatusesMonitor> orderStatusesMonitorProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider) {
    return new OrderMessageHandler_Factory(
        loggerFactoryProvider,
        tradeSessionProvider,
        orderStatusParserProvider,
        orderStatusesMonitorProvider,
        futuresContractHelperProvider,
        complexOrderStatusServiceProvider);
  }

  /**
   * Lets callers that already hold resolved dependencies build the handler without providers; the
   * argument order must match the handler constructor exactly.
   */
  public static OrderMessageHandler newInstance(
      DoughLoggerFactory loggerFactory,
      TradeSession tradeSession,
      TwOrderStatusParser orderStatusParser,
      OrderStatusesMonitor orderStatusesMonitor,
      FuturesContractHelper.Wrapped futuresContractHelper,
      ComplexOrderStatusService complexOrderStatusService) {
    return new OrderMessageHandler(
        loggerFactory,
        tradeSession,
        orderStatusParser,
        orderStatusesMonitor,
        futuresContractHelper,
        complexOrderStatusService);
  }
}
