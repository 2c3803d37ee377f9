/*
 * One leg of a journal order, exported to JS, that supplies the security, action and quantity that
 * ActionSecurityEntry asks for through its overridden getters, plus an optional price per leg.
 */
package com.cylania.tw.journal;

import com.cylania.trade.model.Action;
import com.cylania.trade.model.ActionSecurityEntry;
import com.cylania.trade.model.Security;

import jsinterop.annotations.JsType;

import tasty.common.Quantity;

/**
 * One leg of a journal order.
 */
@JsType
public class TwJournalOrderLeg extends ActionSecurityEntry {

    private Security security;
    private Action action;
    private Quantity quantity;
    /**
     * NaN means not set; the serializer leaves it out then.
     */
    private double legPrice = Double.NaN;

    @Override
    public Security getSecurity() {
        return security;
    }

    public void setSecurity(Security security) {
        this.security = security;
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

    /**
     * Test the result with Double.isNaN, not ==, because NaN never equals itself, so legPrice ==
     * Double.NaN is always false.
     */
    public double getLegPrice() {
        return legPrice;
    }

    /**
     * Passing Double.NaN clears a price that was set before.
     */
    public void setLegPrice(double legPrice) {
        this.legPrice = legPrice;
    }
}
