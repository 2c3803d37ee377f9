/*
 * Constructs OrderMessageHandler objects from five providers: a logger factory, a trade session,
 * an order status parser, an OrderStatusesMonitor and a ComplexOrderStatusService. The constructor
 * or create only stores the providers. get resolves all five, in that order, and passes them
 * positionally to newInstance, which invokes the handler's constructor. With five same-shaped
 * parameter lists kept in step across the constructor, create and newInstance, an ordering
 * mismatch between them is the main thing to guard against when editing. Nothing is cached, so
 * each get builds a new handler.
 */
package com.cylania.tw.streamer;

import com.cylania.trade.model.TradeSession;
import com.cylania.trade.service.ComplexOrderStatusService;
import com.cylania.tw.parser.TwOrderStatusParser;
import com.cylania.ui.manager.OrderStatusesMonitor;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class OrderMessageHandler_Factory implements Factory<OrderMessageHandler> {
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<TwOrderStatusParser> orderStatusParserProvider;

  /**
   * The monitor and the complex order status service are the two dependencies this handler has
   * beyond the logger, session and parser shared with the other order-related handlers.
   */
  private final Provider<OrderStatusesMonitor> orderStatusesMonitorProvider;

  private final Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider;

  public OrderMessageHandler_Factory(Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<TwOrderStatusParser> orderStatusParserProvider,
      Provider<OrderStatusesMonitor> orderStatusesMonitorProvider,
      Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.orderStatusParserProvider = orderStatusParserProvider;
    this.orderStatusesMonitorProvider = orderStatusesMonitorProvider;
    this.complexOrderStatusServiceProvider = complexOrderStatusServiceProvider;
  }

  @Override
  public OrderMessageHandler get() {
    // If any of the five providers throws, the later ones are never queried and no handler is
    // produced.
    return newInstance(loggerFactoryProvider.get(), tradeSessionProvider.get(), orderStatusParserProvider.get(), orderStatusesMonitorProvider.get(), complexOrderStatusServiceProvider.get());
  }

  /**
   * Parameter order here must match the constructor exactly, since the arguments are passed
   * through unchanged by position.
   */
  public static OrderMessageHandler_Factory create(Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<TwOrderStatusParser> orderStatusParserProvider,
      Provider<OrderStatusesMonitor> orderStatusesMonitorProvider,
      Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider) {
    return new OrderMessageHandler_Factory(loggerFactoryProvider, tradeSessionProvider, orderStatusParserProvider, orderStatusesMonitorProvider, complexOrderStatusServiceProvider);
  }

  /**
   * Lets a caller that already holds all five collaborators build the handler directly. The
   * argument order is the same as the handler's constructor.
   */
  public static OrderMessageHandler newInstance(DoughLoggerFactory loggerFactory,
      TradeSession tradeSession, TwOrderStatusParser orderStatusParser,
      OrderStatusesMonitor orderStatusesMonitor,
      ComplexOrderStatusService complexOrderStatusService) {
    return new OrderMessageHandler(loggerFactory, tradeSession, orderStatusParser, orderStatusesMonitor, complexOrderStatusService);
  }
}
