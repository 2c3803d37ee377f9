/*
 * Fixed description of one broker: its name and the order types it accepts for single-leg stock,
 * option and futures-option orders and for multi-leg orders. Each set is built once as an
 * unmodifiable EnumSet and returned as is, so callers share it and cannot change it.
 */
package com.cylania.tw.model;

import com.cylania.trade.model.OrderType;
import com.cylania.trade.service.BrokerDetails;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class TwBrokerDetails implements BrokerDetails {
    
    public static final String TW = "tastyworks";
    
    /**
     * Single-leg stock and option orders accept the same four types: limit, market, stop-limit and
     * stop-market.
     */
    private static final Set<OrderType> SINGLE_STOCK = Collections.unmodifiableSet(EnumSet.of(
            OrderType.LIMIT,
            OrderType.MARKET,
            OrderType.STOP_LIMIT,
            OrderType.STOP_MARKET
    ));
    
    private static final Set<OrderType> SINGLE_OPTION = Collections.unmodifiableSet(EnumSet.of(
            OrderType.LIMIT,
            OrderType.MARKET,
            OrderType.STOP_LIMIT,
            OrderType.STOP_MARKET
    ));
    
    /**
     * Futures options allow only limit and market.
     */
    private static final Set<OrderType> SINGLE_FUTURE_OPTION = Collections.unmodifiableSet(EnumSet.of(
            OrderType.LIMIT,
            OrderType.MARKET
    ));
    
    /**
     * Multi-leg orders take net debit, net credit or stop-limit, not plain limit or market.
     */
    private static final Set<OrderType> MULTI_LEG = Collections.unmodifiableSet(EnumSet.of(
            OrderType.NET_DEBIT,
            OrderType.NET_CREDIT,
            OrderType.STOP_LIMIT
    ));
    
    /**
     * The class has no per-instance state, so this one object can serve every caller.
     */
    public static final TwBrokerDetails INSTANCE = new TwBrokerDetails();
    
    public String getName() {
        return TW;
    }
    
    public Set<OrderType> getSingleLegStockOrderTypes() {
        return SINGLE_STOCK;
    }
    
    public Set<OrderType> getSingleLegOptionOrderTypes() {
        return SINGLE_OPTION;
    }
    
    public Set<OrderType> getSingleLegFuturesOptionOrderTypes() {
        return SINGLE_FUTURE_OPTION;
    }
    
    public Set<OrderType> getMultiLegOrderTypes() {
        return MULTI_LEG;
    }
}
