/*
 * Supplies OrderChainService instances for dependency injection and holds one provider per
 * constructor argument. get() asks each provider for a value at call time and builds a new service
 * through newInstance, so no instance is kept in this class. create wraps three providers in a
 * factory. newInstance calls the service constructor directly for callers that already hold the
 * arguments.
 */
package com.cylania.tw.orderchain;

import com.cylania.trade.model.TradeSession;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.orderchain.parser.OrderChainParser;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class OrderChainService_Factory implements Factory<OrderChainService> {
  private final Provider<TwHttpClient> vastHttpClientProvider;

  private final Provider<OrderChainParser> orderChainParserProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  public OrderChainService_Factory(Provider<TwHttpClient> vastHttpClientProvider,
      Provider<OrderChainParser> orderChainParserProvider,
      Provider<TradeSession> tradeSessionProvider) {
    this.vastHttpClientProvider = vastHttpClientProvider;
    this.orderChainParserProvider = orderChainParserProvider;
    this.tradeSessionProvider = tradeSessionProvider;
  }

  @Override
  public OrderChainService get() {
    return newInstance(vastHttpClientProvider.get(), orderChainParserProvider.get(), tradeSessionProvider.get());
  }

  public static OrderChainService_Factory create(Provider<TwHttpClient> vastHttpClientProvider,
      Provider<OrderChainParser> orderChainParserProvider,
      Provider<TradeSession> tradeSessionProvider) {
    return new OrderChainService_Factory(vastHttpClientProvider, orderChainParserProvider, tradeSessionProvider);
  }

  public static OrderChainService newInstance(TwHttpClient vastHttpClient,
      OrderChainParser orderChainParser, TradeSession tradeSession) {
    return new OrderChainService(vastHttpClient, orderChainParser, tradeSession);
  }
}
