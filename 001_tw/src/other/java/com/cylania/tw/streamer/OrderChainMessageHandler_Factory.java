/*
 * Builds OrderChainMessageHandler instances around an OrderChainParser. get pulls the parser from
 * its provider and hands it through newInstance to the handler's constructor, producing a fresh
 * handler on every call.
 */
package com.cylania.tw.streamer;

import com.cylania.tw.orderchain.parser.OrderChainParser;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class OrderChainMessageHandler_Factory implements Factory<OrderChainMessageHandler> {
  private final Provider<OrderChainParser> orderChainParserProvider;

  public OrderChainMessageHandler_Factory(Provider<OrderChainParser> orderChainParserProvider) {
    this.orderChainParserProvider = orderChainParserProvider;
  }

  @Override
  public OrderChainMessageHandler get() {
    // The parser is requested on each call, so parser sharing between handlers is decided by the
    // provider's scope, not here.
    return newInstance(orderChainParserProvider.get());
  }

  public static OrderChainMessageHandler_Factory create(
      Provider<OrderChainParser> orderChainParserProvider) {
    return new OrderChainMessageHandler_Factory(orderChainParserProvider);
  }

  /**
   * Bypasses providers entirely when a parser is already at hand.
   */
  public static OrderChainMessageHandler newInstance(OrderChainParser orderChainParser) {
    return new OrderChainMessageHandler(orderChainParser);
  }
}
