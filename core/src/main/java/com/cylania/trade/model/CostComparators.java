// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.Comparator;

public final class CostComparators {
    /**
     * Orders by signed value: the largest debit first, then smaller debits, zero, and credits, so
     * min gives the worst outcome.
     */
    public static final Comparator<Cost> DEBIT_BEFORE_CREDIT =
            Comparator.comparingDouble(Cost::getValueWithEffect);

    private CostComparators() {
    }
}
