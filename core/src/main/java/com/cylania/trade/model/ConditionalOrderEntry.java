// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * An order entered with rules: conditions under which it is routed or canceled.
 */
public class ConditionalOrderEntry extends OrderEntry {
    private ConditionalOrderRules conditionalOrderRules;

    public ConditionalOrderRules getConditionalOrderRules() {
        return conditionalOrderRules;
    }

    public void setConditionalOrderRules(ConditionalOrderRules conditionalOrderRules) {
        this.conditionalOrderRules = conditionalOrderRules;
    }
}
