// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum OrderType {
    MARKET("Market"), LIMIT("Limit"), STOP_MARKET("Stop"), STOP_LIMIT("Stop Limit"),
    NET_CREDIT(null), NET_DEBIT(null), MARKETABLE_LIMIT("Marketable Limit"),
    NOTIONAL_MARKET("Notional Market"), LIQUIDITY_ALLOCATION(null), EXERCISE(null),
    TRAIL_STOP_LIMIT(null), TRAIL_STOP_PERCENT(null);

    /**
     * Types that carry a limit price.
     */
    public static final Set<OrderType> LIMIT_LIKE = Collections.unmodifiableSet(
            EnumSet.of(LIMIT, STOP_LIMIT, NET_CREDIT, NET_DEBIT));
    /**
     * Types that carry a stop trigger.
     */
    public static final Set<OrderType> STOP_LIKE = Collections.unmodifiableSet(
            EnumSet.of(STOP_MARKET, STOP_LIMIT));

    private final String code;

    OrderType(String code) {
        this.code = code;
    }

    /**
     * Reads the server form, for example "Stop Limit"; null and unknown text give null.
     */
    public static OrderType parse(String value) {
        if (null == value) {
            return null;
        }
        for (OrderType orderType : values()) {
            if (value.equals(orderType.code)) {
                return orderType;
            }
        }
        return null;
    }
}
