/*
 * Supplies OrderChainMessageHandler instances to Dagger. get() takes an OrderChainParser from its
 * provider and passes it to newInstance, which calls the constructor; create wraps the provider in
 * a new factory.
 */
package com.cylania.tw.streamer;

import com.cylania.tw.orderchain.parser.OrderChainParser;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderChainMessageHandler_Factory implements Factory<OrderChainMessageHandler> {
  private final Provider<OrderChainParser> orderChainParserProvider;

  public OrderChainMessageHandler_Factory(Provider<OrderChainParser> orderChainParserProvider) {
    this.orderChainParserProvider = orderChainParserProvider;
  }

  /**
   * Each call yields a new handler with no delegates, so delegates added to one instance are not
   * seen by another.
   */
  @Override
  public OrderChainMessageHandler get() {
    return newInstance(orderChainParserProvider.get());
  }

  public static OrderChainMessageHandler_Factory create(
      Provider<OrderChainParser> orderChainParserProvider) {
    return new OrderChainMessageHandler_Factory(orderChainParserProvider);
  }

  public static OrderChainMessageHandler newInstance(OrderChainParser orderChainParser) {
    return new OrderChainMessageHandler(orderChainParser);
  }
}
