// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.List;

/**
 * The conditions of a conditional order, in the order given.
 */
public class ConditionalOrderRules {
    private final List<ConditionalOrderCondition> conditions;

    public ConditionalOrderRules(List<ConditionalOrderCondition> conditions) {
        this.conditions = conditions;
    }

    public List<ConditionalOrderCondition> getConditions() {
        return conditions;
    }
}
