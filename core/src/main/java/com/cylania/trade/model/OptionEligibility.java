// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.List;

/**
 * A rule of a trading session: which time-in-force values and order types options may use, for
 * multi-leg or single-leg orders.
 */
public class OptionEligibility {
    private final boolean multiLeg;
    private final List<TimeInForce> timeInForces;
    private final List<OrderType> orderTypes;

    public OptionEligibility(boolean multiLeg, List<TimeInForce> timeInForces, List<OrderType> orderTypes) {
        this.multiLeg = multiLeg;
        this.timeInForces = timeInForces;
        this.orderTypes = orderTypes;
    }

    public boolean isMultiLeg() {
        return multiLeg;
    }

    public List<TimeInForce> getTimeInForces() {
        return timeInForces;
    }

    public List<OrderType> getOrderTypes() {
        return orderTypes;
    }
}
