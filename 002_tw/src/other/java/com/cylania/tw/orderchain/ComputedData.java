/*
 * Holds the derived figures of one order chain as observable properties, attached to that chain
 * through BouleableDelegate. Most values are plain fields set from outside; each setter builds a
 * change event with the old value, assigns, then fires it. Three values are instead
 * ComputedProperty objects that are wired to recompute from the chain when named trigger
 * properties change: whether the total gain is a credit, and the total cost and total gain per
 * unit of the gcd open quantity. The setters for fees, commissions, realized gains and total cost
 * report under OrderChainStatistics keys rather than this class's own Property keys.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.boule.computed.ComputedProperty;
import com.cylania.boule.computed.Computer;
import com.cylania.boule.util.BouleableDelegate;
import com.cylania.trade.model.Cost;

import java.util.Date;

public class ComputedData extends BouleableDelegate<OrderChain> {

    /**
     * Marks the chain a winner when its total gain is a credit; the lambda keeps no state, so one
     * instance serves every ComputedData.
     */
    public static final Computer<Boolean, OrderChain> WINNER_TOTAL_GAIN_COMPUTER = input -> input.getTotalGain().isCredit();

    /**
     * Keys for the values this class reports itself. Fees, commissions, realized gains, total cost
     * and the per-unit costs use OrderChainStatistics keys instead, so listeners must watch both
     * enums.
     */
    public enum Property implements Key {
        open,
        updatedAt,
        winnerRealizedAndClosed,
        winnerRealized,
        winnerRealizedWithFees,
        winnerTotalGain,
        rollCount,
        openedAt,
        closedAt,
        lastOccurredAt,
        startedAtDaysToExpiration,
        duration,
        totalOpeningCost,
        totalClosingCost,
        gcdOpenQuantity,
        feesMissing
    }

    public ComputedData(OrderChain orderChain) {
        super(orderChain);
        // Built here rather than at the field because it needs the constructor argument. It starts
        // false and is registered to recompute on the chain's totalGain property.
        winnerTotalGain = ComputedProperty.build(false, orderChain)
                .property(Property.winnerTotalGain)
                .triggers(OrderChainStatistics.Property.totalGain)
                .computer(WINNER_TOTAL_GAIN_COMPUTER);
    }

    /**
     * The plain fields below start at Java defaults (false, 0 or null) until a setter runs, so a
     * Cost getter can return null before its value is set.
     */
    private boolean open;
    private Date updatedAt;
    private ComputedProperty<Boolean, OrderChain> winnerTotalGain;

    private Cost totalFees;
    private Cost totalCommissions;
    private Cost realizedGain;
    private Cost realizedGainWithFees;
    private boolean winnerRealizedAndClosed;
    private boolean winnerRealized;
    private boolean winnerRealizedWithFees;
    private int rollCount;
    private Date openedAt;
    private Date closedAt;
    private Date lastOccurredAt;
    private int startedAtDaysToExpiration;
    private long duration;
    private Cost totalOpeningCost;
    private Cost totalClosingCost;
    private Cost totalCost;
    /**
     * Field initializers run after super(orderChain) returns, so delegate is the chain passed in.
     * The property starts at Cost.ZERO, is listed under
     * OrderChainStatistics.Property.totalCostPerUnit, and is wired to recompute on the chain's
     * totalCost or on this gcdOpenQuantity.
     */
    private final ComputedProperty<Cost, OrderChain> totalCostPerUnit = ComputedProperty.build(Cost.ZERO, delegate)
            .property(OrderChainStatistics.Property.totalCostPerUnit)
            .triggers(OrderChainStatistics.Property.totalCost, Property.gcdOpenQuantity)
            .computer(input -> computeCostPerUnit(input.getTotalCost(), input.getComputedData().getGcdOpenQuantity()));
    /**
     * Divisor for both per-unit figures; any value below 1 makes them Cost.ZERO.
     */
    private int gcdOpenQuantity;
    private boolean feesMissing;
    /**
     * Same wiring as totalCostPerUnit but over the chain's total gain; for example, a gain of 300
     * with gcdOpenQuantity 3 gives 100 per unit.
     */
    private final ComputedProperty<Cost, OrderChain> totalGainPerUnit = ComputedProperty.build(Cost.ZERO, delegate)
            .property(OrderChainStatistics.Property.totalGainPerUnit)
            .triggers(OrderChainStatistics.Property.totalGain, Property.gcdOpenQuantity)
            .computer(input -> computeCostPerUnit(input.getTotalGain(), input.getComputedData().getGcdOpenQuantity()));

    /**
     * Unboxes the computed Boolean, which holds false until the first recompute.
     */
    public boolean isWinnerTotalGain() {
        return winnerTotalGain.get();
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * The event is built before assignment so that it captures the old value, and fired after so
     * that listeners read the new one; every setter here follows this order.
     */
    public void setOpen(boolean open) {
        ChangeEvent event = willTrigger(Property.open, this.open, open);
        this.open = open;
        trigger(event);
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        ChangeEvent event = willTrigger(Property.updatedAt, this.updatedAt, updatedAt);
        this.updatedAt = updatedAt;
        trigger(event);
    }

    public Cost getTotalFees() {
        return totalFees;
    }

    /**
     * Reports under OrderChainStatistics.Property.totalFees, as do the commission, realized-gain
     * and total-cost setters, so only listeners on OrderChainStatistics keys see these changes.
     */
    public void setTotalFees(Cost totalFees) {
        ChangeEvent event = willTrigger(OrderChainStatistics.Property.totalFees, this.totalFees, totalFees);
        this.totalFees = totalFees;
        trigger(event);
    }

    public Cost getTotalCommissions() {
        return totalCommissions;
    }

    public void setTotalCommissions(Cost totalCommissions) {
        ChangeEvent event = willTrigger(OrderChainStatistics.Property.totalCommissions, this.totalCommissions, totalCommissions);
        this.totalCommissions = totalCommissions;
        trigger(event);
    }

    public Cost getRealizedGain() {
        return realizedGain;
    }

    public void setRealizedGain(Cost realizedGain) {
        ChangeEvent event = willTrigger(OrderChainStatistics.Property.realizedGain, this.realizedGain, realizedGain);
        this.realizedGain = realizedGain;
        trigger(event);
    }

    public Cost getRealizedGainWithFees() {
        return realizedGainWithFees;
    }

    public void setRealizedGainWithFees(Cost realizedGainWithFees) {
        ChangeEvent event = willTrigger(OrderChainStatistics.Property.realizedGainWithFees, this.realizedGainWithFees, realizedGainWithFees);
        this.realizedGainWithFees = realizedGainWithFees;
        trigger(event);
    }

    public boolean isWinnerRealizedAndClosed() {
        return winnerRealizedAndClosed;
    }

    /**
     * The three winner flags are stored independently; this class does not derive any of them from
     * winnerTotalGain or from each other.
     */
    public void setWinnerRealizedAndClosed(boolean winnerRealizedAndClosed) {
        ChangeEvent event = willTrigger(Property.winnerRealizedAndClosed, this.winnerRealizedAndClosed, winnerRealizedAndClosed);
        this.winnerRealizedAndClosed = winnerRealizedAndClosed;
        trigger(event);
    }

    public boolean isWinnerRealized() {
        return winnerRealized;
    }

    public void setWinnerRealized(boolean winnerRealized) {
        ChangeEvent event = willTrigger(Property.winnerRealized, this.winnerRealized, winnerRealized);
        this.winnerRealized = winnerRealized;
        trigger(event);
    }

    public boolean isWinnerRealizedWithFees() {
        return winnerRealizedWithFees;
    }

    public void setWinnerRealizedWithFees(boolean winnerRealizedWithFees) {
        ChangeEvent event = willTrigger(Property.winnerRealizedWithFees, this.winnerRealizedWithFees, winnerRealizedWithFees);
        this.winnerRealizedWithFees = winnerRealizedWithFees;
        trigger(event);
    }

    public int getRollCount() {
        return rollCount;
    }

    public void setRollCount(int rollCount) {
        ChangeEvent event = willTrigger(Property.rollCount, this.rollCount, rollCount);
        this.rollCount = rollCount;
        trigger(event);
    }

    public Date getOpenedAt() {
        return openedAt;
    }

    public void setOpenedAt(Date openedAt) {
        ChangeEvent event = willTrigger(Property.openedAt, this.openedAt, openedAt);
        this.openedAt = openedAt;
        trigger(event);
    }

    public Date getClosedAt() {
        return closedAt;
    }

    public void setClosedAt(Date closedAt) {
        ChangeEvent event = willTrigger(Property.closedAt, this.closedAt, closedAt);
        this.closedAt = closedAt;
        trigger(event);
    }

    public Date getLastOccurredAt() {
        return lastOccurredAt;
    }

    public void setLastOccurredAt(Date lastOccurredAt) {
        ChangeEvent event = willTrigger(Property.lastOccurredAt, this.lastOccurredAt, lastOccurredAt);
        this.lastOccurredAt = lastOccurredAt;
        trigger(event);
    }

    public int getStartedAtDaysToExpiration() {
        return startedAtDaysToExpiration;
    }

    public void setStartedAtDaysToExpiration(int startedAtDaysToExpiration) {
        ChangeEvent event = willTrigger(Property.startedAtDaysToExpiration, this.startedAtDaysToExpiration, startedAtDaysToExpiration);
        this.startedAtDaysToExpiration = startedAtDaysToExpiration;
        trigger(event);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        ChangeEvent event = willTrigger(Property.duration, this.duration, duration);
        this.duration = duration;
        trigger(event);
    }

    public Cost getTotalOpeningCost() {
        return totalOpeningCost;
    }

    public void setTotalOpeningCost(Cost totalOpeningCost) {
        ChangeEvent event = willTrigger(Property.totalOpeningCost, this.totalOpeningCost, totalOpeningCost);
        this.totalOpeningCost = totalOpeningCost;
        trigger(event);
    }

    public Cost getTotalClosingCost() {
        return totalClosingCost;
    }

    public void setTotalClosingCost(Cost totalClosingCost) {
        ChangeEvent event = willTrigger(Property.totalClosingCost, this.totalClosingCost, totalClosingCost);
        this.totalClosingCost = totalClosingCost;
        trigger(event);
    }

    public Cost getTotalCost() {
        return totalCost;
    }

    /**
     * Setting totalCost fires the OrderChainStatistics totalCost key, which totalCostPerUnit lists
     * among its triggers; the per-unit value itself is read from the chain's getTotalCost, not
     * from this field.
     */
    public void setTotalCost(Cost totalCost) {
        ChangeEvent event = willTrigger(OrderChainStatistics.Property.totalCost, this.totalCost, totalCost);
        this.totalCost = totalCost;
        trigger(event);
    }

    /**
     * Reads the ComputedProperty instead of dividing here; the division itself happens in
     * computeCostPerUnit.
     */
    public Cost getTotalCostPerUnit() {
        return totalCostPerUnit.get();
    }

    public int getGcdOpenQuantity() {
        return gcdOpenQuantity;
    }

    /**
     * A change here fires Property.gcdOpenQuantity, which both per-unit properties list as a
     * trigger.
     */
    public void setGcdOpenQuantity(int gcdOpenQuantity) {
        ChangeEvent event = willTrigger(Property.gcdOpenQuantity, this.gcdOpenQuantity, gcdOpenQuantity);
        this.gcdOpenQuantity = gcdOpenQuantity;
        trigger(event);
    }

    public boolean isFeesMissing() {
        return feesMissing;
    }

    public void setFeesMissing(boolean feesMissing) {
        ChangeEvent event = willTrigger(Property.feesMissing, this.feesMissing, feesMissing);
        this.feesMissing = feesMissing;
        trigger(event);
    }

    public Cost getTotalGainPerUnit() {
        return totalGainPerUnit.get();
    }

    /**
     * Divides cost by quantity, returning Cost.ZERO for any quantity below 1 so that a chain with
     * no open quantity never divides by zero. For example, cost 250 with quantity 5 gives 50,
     * while quantity 0 gives Cost.ZERO.
     */
    private Cost computeCostPerUnit(Cost cost, int quantity) {
        if(quantity < 1)
            return Cost.ZERO;
        return cost.divide(quantity);
    }

}
