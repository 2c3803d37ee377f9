// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.pricing;

/**
 * Inputs of option pricing shared by the whole program.
 */
public final class PricingUtil {
    /**
     * The risk-free interest rate, in percent; set from the broker's configuration once loaded.
     */
    public static double INTEREST_RATE_PERCENT;

    private PricingUtil() {
    }
}
