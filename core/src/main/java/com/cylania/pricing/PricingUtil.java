// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.pricing;

import tasty.common.Percent;

/**
 * Inputs of option pricing shared by the whole program.
 */
public final class PricingUtil {
    /**
     * The risk-free interest rate; set from the broker's published configuration once loaded,
     * null before.
     */
    public static Percent INTEREST_RATE_PERCENT;

    private PricingUtil() {
    }
}
