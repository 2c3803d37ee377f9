// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * Adds up costs on their signed values; toCost gives the total (ZERO when nothing was added).
 */
public class CostBuilder {
    private double value;

    public CostBuilder adjust(Cost cost) {
        if (null != cost) {
            value += cost.getValueWithEffect();
        }
        return this;
    }

    /**
     * Adds the total of another builder, so partial sums can be combined.
     */
    public CostBuilder adjust(CostBuilder other) {
        value += other.value;
        return this;
    }

    public Cost toCost() {
        return Cost.fromValueWithEffect(value);
    }
}
