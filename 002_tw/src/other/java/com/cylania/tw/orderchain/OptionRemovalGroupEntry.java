/*
 * One leg of an option-removal group: a fixed security and action plus an observable quantity. The
 * cost effect, credit or debit status, position type and position effect all come from the action.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.ActionSecurityEntry;
import com.cylania.trade.model.CostEffect;
import com.cylania.trade.model.PositionEffect;
import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;

import tasty.common.Quantity;

public class OptionRemovalGroupEntry extends ActionSecurityEntry {

    private final Security security;
    /**
     * Every derived getter calls into this action, so a null action makes each of them throw
     * NullPointerException.
     */
    private final Action action;

    public enum Property implements Key {
        quantity
    }

    /**
     * Null until setQuantity runs; this is the only value here that fires change events.
     */
    private Quantity quantity;

    public OptionRemovalGroupEntry(Security security, Action action) {
        this.security = security;
        this.action = action;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public CostEffect getCostEffect() {
        return action.getCostEffect();
    }

    public boolean isCredit() {
        return action.isCredit();
    }

    public boolean isDebit() {
        return action.isDebit();
    }

    public PositionType getPositionType() {
        return action.getPositionType();
    }

    public PositionEffect getPositionEffect() {
        return action.getPositionEffect();
    }

    public Security getSecurity() {
        return security;
    }

    public Action getAction() {
        return action;
    }

    /**
     * Builds the event with the old quantity before assigning, and fires it afterwards.
     */
    public void setQuantity(Quantity quantity) {
        ChangeEvent event = willTrigger(Property.quantity, this.quantity, quantity);
        this.quantity = quantity;
        trigger(event);
    }
}
