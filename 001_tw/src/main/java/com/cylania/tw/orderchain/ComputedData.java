/*
 * Holds the derived figures of one order chain and publishes each change as a change event tied to
 * that chain. Every setter builds its event from the old and new value, stores the new value, then
 * fires the event. Three values have no setter and are computed instead. winnerTotalGain follows
 * the chain's total gain. The per-unit cost and gain divide the chain's totals by gcdOpenQuantity
 * and then by the notional multiplier. The chain reads its fee, gain and cost statistics back
 * through this object, so data flows from these setters to the chain's getters and then into the
 * computers here.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.BouleBooleanProperty;
import com.cylania.boule.BouleBooleanReadOnlyProperty;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.boule.computed.ComputedProperty;
import com.cylania.boule.computed.Computer;
import com.cylania.boule.util.BouleableDelegate;
import com.cylania.trade.model.Cost;

import java.util.Date;

import jsinterop.annotations.JsMethod;

import tasty.common.Quantity;

public class ComputedData extends BouleableDelegate<OrderChain> {

    /**
     * True exactly when the chain's total gain is a credit. It is a static constant, so one
     * computer instance serves every ComputedData.
     */
    public static final Computer<Boolean, OrderChain> WINNER_TOTAL_GAIN_COMPUTER = (t) -> t.getTotalGain().isCredit();

    /**
     * The second divisor in computeCostPerUnit. It defaults to one, so per-unit values are the
     * total over gcdOpenQuantity until a caller sets it. Setting it fires no event.
     */
    private Quantity notionalMultiplier = Quantity.ONE;

    /**
     * Assigned in the constructor, keyed on winnerTotalGain, and read through isWinnerTotalGain or
     * exposed whole through winnerTotalGainProperty.
     */
    private ComputedProperty<Boolean, OrderChain> winnerTotalGain;

    /**
     * Bound to the owning chain rather than to this object. Field initializers run after the super
     * constructor, so this.delegate is already set here.
     */
    private BouleBooleanProperty open = new BouleBooleanProperty(this.delegate, Property.open);
    private Date updatedAt;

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
     * Registered under the OrderChainStatistics key with totalCost and gcdOpenQuantity as
     * triggers. Its computer reads both values through the chain, whose getTotalCost hands back
     * this object's totalCost. For example, a total cost of 500 over a gcd of 5 with a multiplier
     * of 1 gives 100.
     */
    private final ComputedProperty<Cost, OrderChain> totalCostPerUnit =
            ComputedProperty.<Cost, OrderChain>build(Cost.ZERO, this.delegate)
                    .property(OrderChainStatistics.Property.totalCostPerUnit)
                    .triggers(OrderChainStatistics.Property.totalCost, Property.gcdOpenQuantity)
                    .computer((t) -> computeCostPerUnit(t.getTotalCost(),
                            t.getComputedData().getGcdOpenQuantity()));
    /**
     * Zero until it is set. Any value below one makes both per-unit results zero.
     */
    private int gcdOpenQuantity;

    private boolean feesMissing;

    /**
     * Works like totalCostPerUnit but is fed by the chain's computed total gain. It therefore
     * reacts when current value or total cost moves the gain, and when gcdOpenQuantity changes.
     */
    private final ComputedProperty<Cost, OrderChain> totalGainPerUnit =
            ComputedProperty.<Cost, OrderChain>build(Cost.ZERO, this.delegate)
                    .property(OrderChainStatistics.Property.totalGainPerUnit)
                    .triggers(OrderChainStatistics.Property.totalGain, Property.gcdOpenQuantity)
                    .computer((t) -> computeCostPerUnit(t.getTotalGain(),
                            t.getComputedData().getGcdOpenQuantity()));


    /**
     * Keys for values that only this object publishes. Totals shared with the statistics
     * interface, such as fees, commissions, realized gains and total cost, fire under
     * OrderChainStatistics.Property instead, so listeners must watch both key sets.
     */
    public enum Property implements Key {
        open, updatedAt, winnerRealizedAndClosed, winnerRealized, winnerRealizedWithFees,
        winnerTotalGain, rollCount, openedAt, closedAt, lastOccurredAt,
        startedAtDaysToExpiration, duration,
        totalOpeningCost, totalClosingCost,
        gcdOpenQuantity, feesMissing
    }

    public ComputedData(OrderChain delegate) {
        super(delegate);
        // Starts false and is keyed on winnerTotalGain, with the chain's totalGain as its only
        // trigger.
        this.winnerTotalGain = ComputedProperty.<Boolean, OrderChain>build(false, this.delegate)
                .property(Property.winnerTotalGain)
                .triggers(OrderChainStatistics.Property.totalGain)
                .computer(WINNER_TOTAL_GAIN_COMPUTER);
    }

    public Quantity getNotionalMultiplier() {
        return notionalMultiplier;
    }

    public void setNotionalMultiplier(Quantity notionalMultiplier) {
        this.notionalMultiplier = notionalMultiplier;
    }

    public boolean isWinnerTotalGain() {
        return winnerTotalGain.get();
    }

    @JsMethod
    public ComputedProperty<Boolean, OrderChain> winnerTotalGainProperty() {
        return winnerTotalGain;
    }

    public boolean isOpen() {
        return open.getValue();
    }

    public void setOpen(boolean open) {
        // The event is captured before the assignment so that it still holds the previous value.
        // It is fired after the assignment, so listeners read the new value.
        final ChangeEvent event = willTrigger(Property.open, this.open.getValue(), open);
        this.open.setValue(open);
        trigger(event);
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty openProperty() {
        return this.open.getReadOnlyProperty();
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        final ChangeEvent event = willTrigger(Property.updatedAt, this.updatedAt, updatedAt);
        this.updatedAt = updatedAt;
        trigger(event);
    }

    public Cost getTotalFees() {
        return totalFees;
    }

    public void setTotalFees(Cost totalFees) {
        // Fires under the shared statistics key because the chain's getTotalFees returns this
        // field.
        final ChangeEvent event =
                willTrigger(OrderChainStatistics.Property.totalFees, this.totalFees, totalFees);
        this.totalFees = totalFees;
        trigger(event);
    }

    public Cost getTotalCommissions() {
        return totalCommissions;
    }

    public void setTotalCommissions(Cost totalCommissions) {
        final ChangeEvent event = willTrigger(OrderChainStatistics.Property.totalCommissions,
                this.totalCommissions, totalCommissions);
        this.totalCommissions = totalCommissions;
        trigger(event);
    }

    public Cost getRealizedGain() {
        return realizedGain;
    }

    public void setRealizedGain(Cost realizedGain) {
        // Fires under the shared statistics key because the chain's getRealizedGain returns this
        // field.
        final ChangeEvent event = willTrigger(OrderChainStatistics.Property.realizedGain,
                this.realizedGain, realizedGain);
        this.realizedGain = realizedGain;
        trigger(event);
    }

    public Cost getRealizedGainWithFees() {
        return realizedGainWithFees;
    }

    public void setRealizedGainWithFees(Cost realizedGainWithFees) {
        final ChangeEvent event = willTrigger(OrderChainStatistics.Property.realizedGainWithFees,
                this.realizedGainWithFees, realizedGainWithFees);
        this.realizedGainWithFees = realizedGainWithFees;
        trigger(event);
    }

    public boolean isWinnerRealizedAndClosed() {
        return winnerRealizedAndClosed;
    }

    public void setWinnerRealizedAndClosed(boolean winnerRealizedAndClosed) {
        final ChangeEvent event = willTrigger(Property.winnerRealizedAndClosed,
                this.winnerRealizedAndClosed, winnerRealizedAndClosed);
        this.winnerRealizedAndClosed = winnerRealizedAndClosed;
        trigger(event);
    }

    public boolean isWinnerRealized() {
        return winnerRealized;
    }

    public void setWinnerRealized(boolean winnerRealized) {
        final ChangeEvent event =
                willTrigger(Property.winnerRealized, this.winnerRealized, winnerRealized);
        this.winnerRealized = winnerRealized;
        trigger(event);
    }

    public boolean isWinnerRealizedWithFees() {
        return winnerRealizedWithFees;
    }

    public void setWinnerRealizedWithFees(boolean winnerRealizedWithFees) {
        final ChangeEvent event = willTrigger(Property.winnerRealizedWithFees,
                this.winnerRealizedWithFees, winnerRealizedWithFees);
        this.winnerRealizedWithFees = winnerRealizedWithFees;
        trigger(event);
    }

    public int getRollCount() {
        return rollCount;
    }

    public void setRollCount(int rollCount) {
        final ChangeEvent event =
                willTrigger(Property.rollCount, this.rollCount, rollCount);
        this.rollCount = rollCount;
        trigger(event);
    }

    public Date getOpenedAt() {
        return openedAt;
    }

    public void setOpenedAt(Date openedAt) {
        final ChangeEvent event =
                willTrigger(Property.openedAt, this.openedAt, openedAt);
        this.openedAt = openedAt;
        trigger(event);
    }

    public Date getClosedAt() {
        return closedAt;
    }

    public void setClosedAt(Date closedAt) {
        final ChangeEvent event =
                willTrigger(Property.closedAt, this.closedAt, closedAt);
        this.closedAt = closedAt;
        trigger(event);
    }

    public Date getLastOccurredAt() {
        return lastOccurredAt;
    }

    public void setLastOccurredAt(Date lastOccurredAt) {
        final ChangeEvent event =
                willTrigger(Property.lastOccurredAt, this.lastOccurredAt, lastOccurredAt);
        this.lastOccurredAt = lastOccurredAt;
        trigger(event);
    }

    public int getStartedAtDaysToExpiration() {
        return startedAtDaysToExpiration;
    }

    public void setStartedAtDaysToExpiration(int startedAtDaysToExpiration) {
        final ChangeEvent event = willTrigger(Property.startedAtDaysToExpiration,
                this.startedAtDaysToExpiration, startedAtDaysToExpiration);
        this.startedAtDaysToExpiration = startedAtDaysToExpiration;
        trigger(event);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        final ChangeEvent event =
                willTrigger(Property.duration, this.duration, duration);
        this.duration = duration;
        trigger(event);
    }

    public Cost getTotalOpeningCost() {
        return totalOpeningCost;
    }

    public void setTotalOpeningCost(Cost totalOpeningCost) {
        // Fires under this class's own key; the chain exposes no statistics getter for opening
        // cost.
        final ChangeEvent event = willTrigger(Property.totalOpeningCost, this.totalOpeningCost, totalOpeningCost);
        this.totalOpeningCost = totalOpeningCost;
        trigger(event);
    }

    public Cost getTotalClosingCost() {
        return totalClosingCost;
    }

    public void setTotalClosingCost(Cost totalClosingCost) {
        final ChangeEvent event = willTrigger(Property.totalClosingCost, this.totalClosingCost, totalClosingCost);
        this.totalClosingCost = totalClosingCost;
        trigger(event);
    }

    public Cost getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(Cost totalCost) {
        // Fires under OrderChainStatistics.totalCost, which triggers both the chain's totalGain
        // and totalCostPerUnit. One call can therefore cascade into both per-unit values and into
        // winnerTotalGain.
        final ChangeEvent event =
                willTrigger(OrderChainStatistics.Property.totalCost, this.totalCost, totalCost);
        this.totalCost = totalCost;
        trigger(event);
    }

    public Cost getTotalCostPerUnit() {
        // Comes from the computed property rather than a stored field, which is why there is no
        // setter.
        return this.totalCostPerUnit.get();
    }

    public int getGcdOpenQuantity() {
        return gcdOpenQuantity;
    }

    public void setGcdOpenQuantity(int gcdOpenQuantity) {
        // Fires under a key that triggers both per-unit computed properties.
        final ChangeEvent event = willTrigger(Property.gcdOpenQuantity, this.gcdOpenQuantity, gcdOpenQuantity);
        this.gcdOpenQuantity = gcdOpenQuantity;
        trigger(event);
    }

    public boolean isFeesMissing() {
        return feesMissing;
    }

    public void setFeesMissing(boolean feesMissing) {
        final ChangeEvent event = willTrigger(Property.feesMissing, this.feesMissing, feesMissing);
        this.feesMissing = feesMissing;
        trigger(event);
    }

    public Cost getTotalGainPerUnit() {
        return this.totalGainPerUnit.get();
    }

    /**
     * Returns zero for any gcd below one, which keeps zero and negative counts out of the
     * division. Otherwise it divides by the gcd first and then by notionalMultiplier. For example,
     * a total of 1000 with a gcd of 2 and a multiplier of 100 gives 500, then 5.
     */
    private Cost computeCostPerUnit(Cost totalCost, int gcdOpenQuantity) {
        if (gcdOpenQuantity < 1) {
            return Cost.ZERO;
        }
        return totalCost.divide(gcdOpenQuantity).divide(this.notionalMultiplier);
    }
}
