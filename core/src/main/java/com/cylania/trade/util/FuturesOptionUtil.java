// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util;

import com.cylania.trade.model.FutureOptionProduct;
import com.cylania.util.DateHelper;

import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Expiration times of futures options by option product ("EW4", "LO"...): AM-settled products
 * expire at the start of trading time on their expiration day, all others at its end. Which
 * products are AM settled is registered from the loaded futures option products.
 */
public enum FuturesOptionUtil {
    $;

    private static final Set<String> AM_SETTLED = ConcurrentHashMap.newKeySet();

    /**
     * Replaces the AM-settled set with the products flagged AM settled.
     */
    public static void registerAmSettled(Collection<FutureOptionProduct> products) {
        AM_SETTLED.clear();
        for (FutureOptionProduct product : products) {
            if (product.isAmSettled()) {
                AM_SETTLED.add(product.getRootSymbol());
            }
        }
    }

    public static boolean isAmSettled(String optionRootSymbol) {
        return null != optionRootSymbol && AM_SETTLED.contains(optionRootSymbol);
    }

    /**
     * The expiration day (any time of day) moved to the moment the product expires.
     */
    public static Date toExpirationDate(String optionRootSymbol, Date expirationDay) {
        return toExpirationDate(optionRootSymbol, DateHelper.withDate(expirationDay));
    }

    public static Date toExpirationDate(String optionRootSymbol, DateHelper expirationDay) {
        return (isAmSettled(optionRootSymbol) ? expirationDay.setToStartOfTradingTime()
                : expirationDay.setToEndOfTradingTime()).toDate();
    }
}
