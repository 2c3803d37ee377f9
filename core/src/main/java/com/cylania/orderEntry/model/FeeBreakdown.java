// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.orderEntry.model;

import com.cylania.trade.model.Cost;

/**
 * One named part of a fee.
 */
public final class FeeBreakdown {
    private final String name;
    private final Cost fee;

    public FeeBreakdown(String name, Cost fee) {
        this.name = name;
        this.fee = fee;
    }

    public String getName() {
        return name;
    }

    public Cost getFee() {
        return fee;
    }
}
