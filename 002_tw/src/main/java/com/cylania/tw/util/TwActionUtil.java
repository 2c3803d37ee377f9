/*
 * Maps broker action labels such as "Buy to Open" to the shared Action enum; the single-constant
 * enum only holds the static method.
 */
package com.cylania.tw.util;

import com.cylania.trade.model.Action;

public enum TwActionUtil {
    $;

    /**
     * Matching is exact and case-sensitive, so "buy" fails. Null yields null, and any other
     * unknown label throws IllegalArgumentException naming the value.
     */
    public static Action parse(String action) {
        if (null == action) {
            return null;
        }
        switch (action) {
            case "Buy":
                return Action.BUY;
            case "Sell":
                return Action.SELL;
            case "Buy to Open":
                return Action.BUY_TO_OPEN;
            case "Buy to Close":
                return Action.BUY_TO_CLOSE;
            case "Sell to Open":
                return Action.SELL_TO_OPEN;
            case "Sell to Close":
                return Action.SELL_TO_CLOSE;
            default:
                throw new IllegalArgumentException("Action: " + action);
        }
    }
}
