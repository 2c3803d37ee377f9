/*
 * Describes one security and action within an option removal group. The action is fixed at
 * construction and answers every cost and position question: cost effect, credit or debit,
 * position type and position effect. Only the quantity changes, and each change fires a quantity
 * event.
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

public class OptionRemovalGroupEntry extends ActionSecurityEntry implements HasDescription {

    private final Security security;
    private final Action action;
    /**
     * Null until setQuantity is first called.
     */
    private Quantity quantity;

    public enum Property implements Key {
        quantity
    }

    public OptionRemovalGroupEntry(Security security, Action action) {
        this.security = security;
        this.action = action;
    }

    @Override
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

    @Override
    public Security getSecurity() {
        return security;
    }

    @Override
    public Action getAction() {
        return action;
    }

    public void setQuantity(Quantity quantity) {
        final ChangeEvent event = willTrigger(Property.quantity, this.quantity, quantity);
        this.quantity = quantity;
        trigger(event);
    }

    @Override
    public String getDescription() {
        // Null for any entry whose security is not on underlying futures.
        return HasDescription.getFuturesEntryDescription(getSecurity());
    }
}
