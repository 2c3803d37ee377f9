// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * An instrument, with its quantity and direction, whose price a condition watches.
 */
public class ConditionalOrderPriceComponent {
    private final Security security;
    private final double quantity;
    private final PositionType positionType;

    public ConditionalOrderPriceComponent(Security security, double quantity, PositionType positionType) {
        this.security = security;
        this.quantity = quantity;
        this.positionType = positionType;
    }

    public Security getSecurity() {
        return security;
    }

    public double getQuantity() {
        return quantity;
    }

    public PositionType getPositionType() {
        return positionType;
    }
}
