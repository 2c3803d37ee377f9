// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import tasty.common.Quantity;

/**
 * One leg of an order being entered: a security, what to do with it and how many.
 */
public class OrderEntryLeg extends ActionSecurityEntry {
    private final Security security;
    private Action action;
    private Quantity quantity;

    public OrderEntryLeg(Security security, Action action, Quantity quantity) {
        this.security = security;
        this.action = action;
        this.quantity = quantity;
    }

    @Override
    public Security getSecurity() {
        return security;
    }

    @Override
    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    @Override
    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        this.quantity = quantity;
    }
}
