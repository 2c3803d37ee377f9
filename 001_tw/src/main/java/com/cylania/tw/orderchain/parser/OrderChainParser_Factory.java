/*
 * Dagger factory for OrderChainParser. get() takes a TradeSession from the provider on each call
 * and passes it to the constructor. create() wraps a provider, and newInstance() builds a parser
 * directly. The scope metadata records Reusable, but this factory keeps no instance.
 */
package com.cylania.tw.orderchain.parser;

import com.cylania.trade.model.TradeSession;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class OrderChainParser_Factory implements Factory<OrderChainParser> {
  private final Provider<TradeSession> tradeSessionProvider;

  public OrderChainParser_Factory(Provider<TradeSession> tradeSessionProvider) {
    this.tradeSessionProvider = tradeSessionProvider;
  }

  @Override
  public OrderChainParser get() {
    // The provider is asked on every call, so whether the session is shared is up to the provider.
    return newInstance(tradeSessionProvider.get());
  }

  public static OrderChainParser_Factory create(Provider<TradeSession> tradeSessionProvider) {
    return new OrderChainParser_Factory(tradeSessionProvider);
  }

  public static OrderChainParser newInstance(TradeSession tradeSession) {
    return new OrderChainParser(tradeSession);
  }
}
