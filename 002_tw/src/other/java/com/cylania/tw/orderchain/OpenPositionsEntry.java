/*
 * One open position in a chain, keyed by a fixed security, with an observable quantity and
 * position type. Setting the position type also derives its cost effect, which the credit and
 * debit checks read.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.trade.model.CostEffect;
import com.cylania.trade.model.PositionEffect;
import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.SecurityEntry;
import com.cylania.trade.util.PositionUtil;

import tasty.common.Quantity;

public class OpenPositionsEntry extends SecurityEntry {

    public enum Property implements Key {
        positionType,
        quantity
    }

    /**
     * Starts as NO_COST so that isCredit and isDebit work before any position type is set.
     */
    private CostEffect costEffect = CostEffect.NO_COST;
    private final Security security;
    private Quantity quantity;
    private PositionType positionType;

    public OpenPositionsEntry(Security security) {
        this.security = security;
    }

    public Security getSecurity() {
        return security;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        ChangeEvent event = willTrigger(Property.quantity, this.quantity, quantity);
        this.quantity = quantity;
        trigger(event);
    }

    public CostEffect getCostEffect() {
        return costEffect;
    }

    public boolean isCredit() {
        return costEffect.isCredit();
    }

    public boolean isDebit() {
        return costEffect.isDebit();
    }

    public PositionType getPositionType() {
        return positionType;
    }

    public void setPositionType(PositionType positionType) {
        ChangeEvent event = willTrigger(Property.positionType, this.positionType, positionType);
        this.positionType = positionType;
        // Derived before the event fires so that listeners see a cost effect matching the new
        // type; it has no key of its own and fires no separate event.
        costEffect = PositionUtil.getCostEffect(positionType);
        trigger(event);
    }

    /**
     * Constant: every entry in the open-positions list reports OPEN.
     */
    public PositionEffect getPositionEffect() {
        return PositionEffect.OPEN;
    }
}
