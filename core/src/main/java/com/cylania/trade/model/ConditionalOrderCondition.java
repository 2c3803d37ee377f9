// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.List;

/**
 * One condition of a conditional order: when the indicator value of the price components compares
 * to the threshold as the comparator says, the action is taken.
 */
public class ConditionalOrderCondition {
    private final String id;
    private final ConditionalOrderAction action;
    private final ConditionalOrderIndicator indicator;
    private final ConditionalOrderComparator comparator;
    private final double threshold;
    private final List<ConditionalOrderPriceComponent> priceComponents;

    public ConditionalOrderCondition(String id, ConditionalOrderAction action, ConditionalOrderIndicator indicator, ConditionalOrderComparator comparator, double threshold, List<ConditionalOrderPriceComponent> priceComponents) {
        this.id = id;
        this.action = action;
        this.indicator = indicator;
        this.comparator = comparator;
        this.threshold = threshold;
        this.priceComponents = priceComponents;
    }

    public String getId() {
        return id;
    }

    public ConditionalOrderAction getAction() {
        return action;
    }

    public ConditionalOrderIndicator getIndicator() {
        return indicator;
    }

    public ConditionalOrderComparator getComparator() {
        return comparator;
    }

    public double getThreshold() {
        return threshold;
    }

    public List<ConditionalOrderPriceComponent> getPriceComponents() {
        return priceComponents;
    }
}
