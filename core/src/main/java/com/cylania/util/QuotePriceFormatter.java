// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import com.cylania.trade.model.Security;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Formats quote prices: with the formatter registered for the security, else with two decimals
 * (four below 1).
 */
public final class QuotePriceFormatter {

    private static final Map<Security, PriceFormatter> FORMATTERS = new ConcurrentHashMap<>();
    private static final PriceFormatter CENTS = new NumberPriceFormatter(2);
    private static final PriceFormatter SUB_DOLLAR = new NumberPriceFormatter(4);

    private QuotePriceFormatter() {
    }

    /**
     * Adds (or replaces) the formatters of the securities.
     */
    public static void registerSimpleFormatters(Map<Security, PriceFormatter> formatters) {
        FORMATTERS.putAll(formatters);
    }

    public static String format(double price, Security security) {
        PriceFormatter formatter = null == security ? null : FORMATTERS.get(security);
        if (null == formatter) {
            formatter = Math.abs(price) < 1 ? SUB_DOLLAR : CENTS;
        }
        return formatter.toString(price, security);
    }
}
