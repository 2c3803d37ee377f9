// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util.pricestep;

/**
 * The valid prices of an instrument: increment and decrement give the next valid price above or
 * below a price (a price off the grid moves to the nearest grid price in that direction). Without
 * allowNegative neither goes below getLowestPrice, so decrementing the lowest price returns it.
 */
public interface PriceStepConfig {
    double increment(double price, boolean allowNegative);

    double decrement(double price, boolean allowNegative);

    /**
     * The smallest valid positive price, which is the smallest step.
     */
    double getLowestPrice();
}
