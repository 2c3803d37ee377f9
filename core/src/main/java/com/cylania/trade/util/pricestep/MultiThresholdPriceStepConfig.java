// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util.pricestep;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps that change at price thresholds: belowFirstStep below the first threshold, each entry's
 * step from its threshold up to the next one, aboveLastStep from the last threshold up. With
 * entries (3, 0.10) and (5, 0.25), below 0.05 and above 0.25: 2.95 -> 3 -> 3.10, and 5 -> 4.90.
 * Negative prices (allowed on request) mirror the positive ones.
 */
public class MultiThresholdPriceStepConfig implements PriceStepConfig {

    public static final class ThresholdEntry {
        private final BigDecimal threshold;
        private final BigDecimal step;

        public ThresholdEntry(double threshold, BigDecimal step) {
            this.threshold = BigDecimal.valueOf(threshold);
            this.step = step;
        }
    }

    private final List<ThresholdEntry> entries;
    private final BigDecimal aboveLastStep;
    private final BigDecimal belowFirstStep;

    /**
     * Entries must be in rising threshold order.
     */
    public MultiThresholdPriceStepConfig(List<ThresholdEntry> entries, BigDecimal aboveLastStep, BigDecimal belowFirstStep) {
        this.entries = new ArrayList<>(entries);
        this.aboveLastStep = aboveLastStep;
        this.belowFirstStep = belowFirstStep;
    }

    @Override
    public double increment(double price, boolean allowNegative) {
        BigDecimal p = BigDecimal.valueOf(price);
        return clamp(p.signum() < 0 ? down(p.negate()).negate() : up(p), allowNegative);
    }

    @Override
    public double decrement(double price, boolean allowNegative) {
        BigDecimal p = BigDecimal.valueOf(price);
        return clamp(p.signum() <= 0 ? up(p.negate()).negate() : down(p), allowNegative);
    }

    @Override
    public double getLowestPrice() {
        return belowFirstStep.doubleValue();
    }

    private double clamp(BigDecimal price, boolean allowNegative) {
        return allowNegative || price.compareTo(belowFirstStep) >= 0 ? price.doubleValue() : getLowestPrice();
    }

    /** The next grid price above p (p >= 0), stopping at a threshold on the way. */
    private BigDecimal up(BigDecimal p) {
        int segment = segmentOf(p, false);
        BigDecimal next = onGrid(p, stepOf(segment), RoundingMode.FLOOR).add(stepOf(segment));
        return segment + 1 < entries.size() ? next.min(entries.get(segment + 1).threshold) : next;
    }

    /** The next grid price below p (p > 0), stopping at a threshold on the way. */
    private BigDecimal down(BigDecimal p) {
        int segment = segmentOf(p, true);
        BigDecimal step = stepOf(segment);
        BigDecimal prev = onGrid(p, step, RoundingMode.CEILING).subtract(step);
        return segment >= 0 ? prev.max(entries.get(segment).threshold) : prev;
    }

    /**
     * The index of the last entry whose threshold is at or below p (strictly below when
     * exclusive); -1 below the first threshold.
     */
    private int segmentOf(BigDecimal p, boolean exclusive) {
        int segment = -1;
        for (int i = 0; i < entries.size(); i++) {
            int c = entries.get(i).threshold.compareTo(p);
            if (c < 0 || (c == 0 && !exclusive)) {
                segment = i;
            }
        }
        return segment;
    }

    private BigDecimal stepOf(int segment) {
        if (segment < 0) {
            return belowFirstStep;
        }
        return segment == entries.size() - 1 ? aboveLastStep : entries.get(segment).step;
    }

    /** p rounded to a multiple of step in the given direction. */
    private static BigDecimal onGrid(BigDecimal p, BigDecimal step, RoundingMode mode) {
        return p.divide(step, 0, mode).multiply(step);
    }
}
