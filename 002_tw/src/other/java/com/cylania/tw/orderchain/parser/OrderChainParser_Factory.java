/*
 * Supplies OrderChainParser instances for dependency injection. get asks the TradeSession provider
 * for a session on each call and builds a new parser with it. The static create and newInstance
 * methods build the factory and the parser directly.
 */
package com.cylania.tw.orderchain.parser;

import com.cylania.trade.model.TradeSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderChainParser_Factory implements Factory<OrderChainParser> {
    private final Provider<TradeSession> tradeSessionProvider;

    public OrderChainParser_Factory(Provider<TradeSession> tradeSessionProvider) {
        this.tradeSessionProvider = tradeSessionProvider;
    }

    @Override
    public OrderChainParser get() {
        return newInstance(tradeSessionProvider.get());
    }

    public static OrderChainParser_Factory create(Provider<TradeSession> tradeSessionProvider) {
        return new OrderChainParser_Factory(tradeSessionProvider);
    }

    public static OrderChainParser newInstance(TradeSession tradeSession) {
        return new OrderChainParser(tradeSession);
    }
}
