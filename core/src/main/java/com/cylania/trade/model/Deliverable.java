// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * What one option contract of a chain delivers: shares of a symbol or cash.
 */
public class Deliverable {
    private final String rootSymbol;
    private final DeliverableType deliverableType;
    private final String description;
    private final double amount;
    private final String symbol;
    private final String percent;

    public Deliverable(String rootSymbol, DeliverableType deliverableType, String description, double amount, String symbol, String percent) {
        this.rootSymbol = rootSymbol;
        this.deliverableType = deliverableType;
        this.description = description;
        this.amount = amount;
        this.symbol = symbol;
        this.percent = percent;
    }

    public String getRootSymbol() {
        return rootSymbol;
    }

    public DeliverableType getDeliverableType() {
        return deliverableType;
    }

    public String getDescription() {
        return description;
    }

    public double getAmount() {
        return amount;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getPercent() {
        return percent;
    }
}
