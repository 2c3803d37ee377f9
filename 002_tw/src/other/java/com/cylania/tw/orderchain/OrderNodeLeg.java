/*
 * One leg of an order node, with a fixed security and action and with fill and order quantities
 * that start at zero and can be set. The cost effect, credit or debit, position type and position
 * effect all come from the action. The quantity reported to ActionSecurityEntry is the fill
 * quantity.
 */
package com.cylania.tw.orderchain;

import androidx.annotation.NonNull;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.ActionSecurityEntry;
import com.cylania.trade.model.CostEffect;
import com.cylania.trade.model.PositionEffect;
import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;

import java.util.Objects;

import tasty.common.Quantity;

public class OrderNodeLeg extends ActionSecurityEntry {

    private final Security security;
    private final Action action;
    private Quantity fillQuantity = Quantity.ZERO;
    private Quantity orderQuantity = Quantity.ZERO;

    public OrderNodeLeg(Security security, Action action) {
        this.security = security;
        this.action = action;
    }

    @NonNull
    @Override
    public Quantity getQuantity() {
        // Reports the filled amount rather than the ordered amount, so a partly filled leg counts
        // only what has filled.
        return fillQuantity;
    }

    @Override
    public CostEffect getCostEffect() {
        return action.getCostEffect();
    }

    @Override
    public boolean isCredit() {
        return action.isCredit();
    }

    @Override
    public boolean isDebit() {
        return action.isDebit();
    }

    @Override
    public PositionType getPositionType() {
        return action.getPositionType();
    }

    @Override
    public PositionEffect getPositionEffect() {
        return action.getPositionEffect();
    }

    @Override
    public Security getSecurity() {
        return security;
    }

    public Action getAction() {
        return action;
    }

    @NonNull
    public Quantity getFillQuantity() {
        return fillQuantity;
    }

    public void setFillQuantity(@NonNull Quantity fillQuantity) {
        // requireNonNull runs while the willTrigger arguments are evaluated, so a null throws
        // before any event is prepared or the field changes.
        ChangeEvent event = willTrigger(Property.fillQuantity, this.fillQuantity, Objects.requireNonNull(fillQuantity));
        this.fillQuantity = fillQuantity;
        trigger(event);
    }

    @NonNull
    public Quantity getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(@NonNull Quantity orderQuantity) {
        // Applies the same null check as the fill quantity, before the event is built.
        ChangeEvent event = willTrigger(Property.orderQuantity, this.orderQuantity, Objects.requireNonNull(orderQuantity));
        this.orderQuantity = orderQuantity;
        trigger(event);
    }

    public enum Property implements Key {
        fillQuantity, orderQuantity
    }

}
