/*
 * Represents one open position in an order chain: a fixed security with a quantity and a position
 * type that both fire change events. The cost effect is never set directly; it is derived from the
 * position type. The position effect is always OPEN.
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

public class OpenPositionsEntry extends SecurityEntry implements HasDescription {

    /**
     * Starts as NO_COST so that isCredit and isDebit work before any position type is set.
     */
    private CostEffect costEffect = CostEffect.NO_COST;
    private final Security security;
    private Quantity quantity;
    private PositionType positionType;

    public enum Property implements Key {
        positionType, quantity
    }

    public OpenPositionsEntry(Security security) {
        this.security = security;
    }

    public Security getSecurity() {
        return security;
    }

    @Override
    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        final ChangeEvent event = willTrigger(Property.quantity, this.quantity, quantity);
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
        final ChangeEvent event = willTrigger(Property.positionType, this.positionType, positionType);
        this.positionType = positionType;
        // Updated before the event fires, so listeners on positionType already see the matching
        // cost effect. No separate event is raised for the cost effect.
        this.costEffect = PositionUtil.getCostEffect(positionType);
        trigger(event);
    }

    public PositionEffect getPositionEffect() {
        // Constant because every entry of this class stands for a held, open position.
        return PositionEffect.OPEN;
    }

    @Override
    public String getDescription() {
        return HasDescription.getFuturesEntryDescription(getSecurity());
    }
}
