/*
 * An order node in a chain: it extends the base node with the order's legs keyed by security, fee
 * and fill cost figures, fill counts, a roll flag, option removal transactions and a market
 * snapshot. Legs are held in a map whose accessor reads each leg's security and throws on writes.
 * Every setter prepares a change event from the old and new values before assigning and fires it
 * afterwards, with no equality check.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.Security;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;

import java.util.List;

public class OrderNode extends OrderChainNode {
    public static final String TYPE = "order";

    /**
     * Keys legs by security. Set throws, so a leg's key cannot be rewritten through the map.
     */
    public static final KeyAccessor<Security, OrderNodeLeg> KEY_ACCESSOR = new KeyAccessor<Security, OrderNodeLeg>() {
        @Override
        public Security get(OrderNodeLeg object) {
            return object.getSecurity();
        }

        @Override
        public void set(OrderNodeLeg object, Security value) {
            throw new UnsupportedOperationException();
        }
    };
    /**
     * Created empty with the node and never replaced; callers change its contents through getLegs.
     */
    private final ArrayProxyMap<Security, OrderNodeLeg> legs = new ArrayProxyMap<>(OrderNodeLeg.class, KEY_ACCESSOR, ArrayProxyMap.noCreator());
    /**
     * Until their setters run, the list and Cost fields stay null, the int fields stay zero and
     * roll stays false, so readers must handle null before the node is filled.
     */
    private List<TransactionNode> optionRemovalTransactions;
    private Cost totalFees;
    private Cost totalFillCost;
    private int gcdQuantity;
    private Cost fillCostPerQuantity;
    private int orderFillCount;
    private boolean roll;
    private MarketStateSnapshot marketStateSnapshot;

    public OrderNode(String id, Account account) {
        super(id, account);
    }

    public ArrayProxyMap<Security, OrderNodeLeg> getLegs() {
        return legs;
    }

    public Cost getTotalFees() {
        return totalFees;
    }

    public void setTotalFees(Cost totalFees) {
        // The old value is captured before the assignment so the event holds both values. The
        // other setters here follow the same order.
        ChangeEvent event = willTrigger(Property.totalFees, this.totalFees, totalFees);
        this.totalFees = totalFees;
        trigger(event);
    }

    public Cost getTotalFillCost() {
        return totalFillCost;
    }

    public void setTotalFillCost(Cost totalFillCost) {
        ChangeEvent event = willTrigger(Property.totalFillCost, this.totalFillCost, totalFillCost);
        this.totalFillCost = totalFillCost;
        trigger(event);
    }

    public int getGcdQuantity() {
        return gcdQuantity;
    }

    public void setGcdQuantity(int gcdQuantity) {
        ChangeEvent event = willTrigger(Property.gcdQuantity, this.gcdQuantity, gcdQuantity);
        this.gcdQuantity = gcdQuantity;
        trigger(event);
    }

    public Cost getFillCostPerQuantity() {
        return fillCostPerQuantity;
    }

    public void setFillCostPerQuantity(Cost fillCostPerQuantity) {
        ChangeEvent event = willTrigger(Property.fillCostPerQuantity, this.fillCostPerQuantity, fillCostPerQuantity);
        this.fillCostPerQuantity = fillCostPerQuantity;
        trigger(event);
    }

    public int getOrderFillCount() {
        return orderFillCount;
    }

    public void setOrderFillCount(int orderFillCount) {
        ChangeEvent event = willTrigger(Property.orderFillCount, this.orderFillCount, orderFillCount);
        this.orderFillCount = orderFillCount;
        trigger(event);
    }

    public boolean isRoll() {
        return roll;
    }

    public void setRoll(boolean roll) {
        ChangeEvent event = willTrigger(Property.roll, this.roll, roll);
        this.roll = roll;
        trigger(event);
    }

    public List<TransactionNode> getOptionRemovalTransactions() {
        return optionRemovalTransactions;
    }

    /**
     * The list is stored as given, so later changes the caller makes to it show up here without
     * any event.
     */
    public void setOptionRemovalTransactions(List<TransactionNode> optionRemovalTransactions) {
        ChangeEvent event = willTrigger(Property.optionRemovalTransactions, this.optionRemovalTransactions, optionRemovalTransactions);
        this.optionRemovalTransactions = optionRemovalTransactions;
        trigger(event);
    }

    public MarketStateSnapshot getMarketStateSnapshot() {
        return marketStateSnapshot;
    }

    public void setMarketStateSnapshot(MarketStateSnapshot marketStateSnapshot) {
        ChangeEvent event = willTrigger(Property.marketStateSnapshot, this.marketStateSnapshot, marketStateSnapshot);
        this.marketStateSnapshot = marketStateSnapshot;
        trigger(event);
    }

    /**
     * Change keys for this class's setters; the inherited keys are in OrderChainNode.Property.
     */
    public enum Property implements Key {
        totalFees, totalFillCost, gcdQuantity, fillCostPerQuantity, orderFillCount, roll, optionRemovalTransactions, marketStateSnapshot
    }

}
