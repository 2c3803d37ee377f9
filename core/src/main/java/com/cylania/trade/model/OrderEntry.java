// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.util.ArrayProxy;
import com.cylania.util.RequestState;

import java.util.Date;
import java.util.List;

/**
 * An order being entered: its legs and terms. As a request state it follows the request that
 * places, edits or cancels it; the server's order id is kept once placed.
 */
public class OrderEntry extends RequestState implements Order {

    /**
     * limitPrice is the only key, so setLimitPrice is the only setter here that fires a change
     * event. Every other setter changes its field silently, and listeners never see those changes.
     */
    public enum Property implements Key {
        limitPrice
    }

    /**
     * getLegs and getEntryLegs both return this same object. Callers who add or remove legs
     * through either one change this order's legs directly.
     */
    private final ArrayProxy<OrderEntryLeg> legs = new ArrayProxy<>();
    /**
     * NaN means no limit price has been set yet.
     */
    private double limitPrice = Double.NaN;
    /**
     * Null until setOrderId stores the id the server gave the order.
     */
    private String orderId;
    private OrderType orderType;
    private double stopTriggerPrice = Double.NaN;
    private TimeInForce timeInForce;
    private Date goodTilCanceledAt;
    private CostEffect priceEffectOverride;
    /**
     * NaN until a notional value is set.
     */
    private double notionalValue = Double.NaN;

    public List<OrderEntryLeg> getLegs() {
        return legs;
    }

    @Override
    public List<? extends ActionSecurityEntry> getEntryLegs() {
        return legs;
    }

    /**
     * True only for exactly one leg. An order with no legs gives false, as does one with two or
     * more.
     */
    public boolean isSingleLeg() {
        return legs.size() == 1;
    }

    /**
     * The underlying of the first leg; null without legs.
     */
    @Override
    public Security getUnderlyingSecurity() {
        // Reads only the first leg, so a multi-leg order reports the underlying of its first leg.
        return legs.isEmpty() ? null : legs.get(0).getUnderlyingSecurity();
    }

    @Override
    public double getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(double limitPrice) {
        // The event is built while the field still holds the old value. It is fired only after the
        // assignment, so listeners read the new value.
        ChangeEvent event = willTrigger(Property.limitPrice, this.limitPrice, limitPrice);
        this.limitPrice = limitPrice;
        trigger(event);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public double getStopTriggerPrice() {
        return stopTriggerPrice;
    }

    public void setStopTriggerPrice(double stopTriggerPrice) {
        this.stopTriggerPrice = stopTriggerPrice;
    }

    public TimeInForce getTimeInForce() {
        return timeInForce;
    }

    public void setTimeInForce(TimeInForce timeInForce) {
        this.timeInForce = timeInForce;
    }

    public Date getGoodTilCanceledAt() {
        return goodTilCanceledAt;
    }

    public void setGoodTilCanceledAt(Date goodTilCanceledAt) {
        this.goodTilCanceledAt = goodTilCanceledAt;
    }

    public CostEffect getPriceEffectOverride() {
        return priceEffectOverride;
    }

    public void setPriceEffectOverride(CostEffect priceEffectOverride) {
        this.priceEffectOverride = priceEffectOverride;
    }

    public double getNotionalValue() {
        return notionalValue;
    }

    public void setNotionalValue(double notionalValue) {
        this.notionalValue = notionalValue;
    }
}
