// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import com.cylania.trade.model.Security;

import java.math.BigDecimal;

/**
 * Prices as decimal numbers with thousands separators and a fixed count of decimals.
 */
public class NumberPriceFormatter implements PriceFormatter {

    private static final NumberPriceFormatter DOLLAR = new NumberPriceFormatter(2);

    private final int decimals;

    public NumberPriceFormatter(int decimals) {
        this.decimals = decimals;
    }

    /**
     * Two decimals, e.g. "1,500.52".
     */
    public static NumberPriceFormatter dollar() {
        return DOLLAR;
    }

    /**
     * As many decimals as the price step has: 0.25 gives 2, 0.0001 gives 4, 5 gives 0.
     */
    public static NumberPriceFormatter determinePriceFormatterFromPriceStep(BigDecimal priceStep) {
        return new NumberPriceFormatter(Math.max(0, priceStep.stripTrailingZeros().scale()));
    }

    @Override
    public String toString(double price, Security security) {
        return NumberFormatUtil.formatFixedPrecision(decimals, BigDecimal.valueOf(price));
    }
}
