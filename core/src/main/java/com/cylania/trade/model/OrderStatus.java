// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;
import com.cylania.util.RequestState;

import java.util.Date;
import java.util.List;

import tasty.common.Quantity;

/**
 * The status of one order of an account, as the server last reported it: type, prices, state and
 * legs with their fills. Legs are keyed by security, so a later update reuses them. Each setter
 * fires an event under its key.
 */
public class OrderStatus extends RequestState implements Order {

    /**
     * Holds one key per field with a firing setter, plus totalFillQuantity. That total is changed
     * only inside updateTotalFilledQuantity, never by a setter. A new firing field needs its key
     * added here.
     */
    public enum Property implements Key {
        updatedAt, brokerageDisplayStatus, timeInForce, limitPrice,
        stopTriggerPrice, cancelable, canceledAt, editable,
        receivedAt, goodTilCanceledAt, notionalValue, orderType,
        state, rejectReason, complexOrderId, complexOrderTag,
        complexOrderStatus, strategy, timestampAt, priceEffectOverride,
        conditionalOrderRules, totalFillQuantity
    }

    /**
     * Keys each status by its order number. set throws because orderNumber is final, so a status
     * cannot be re-keyed after it is built.
     */
    public static final KeyAccessor<String, OrderStatus> KEY_ACCESSOR = new KeyAccessor<String, OrderStatus>() {
        @Override
        public String get(OrderStatus object) {
            return object.getOrderNumber();
        }

        @Override
        public void set(OrderStatus object, String value) {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * The account and order number are fixed when the status is built. Neither has a setter.
     */
    private final Account account;
    private final String orderNumber;
    /**
     * Legs are keyed by Security through OrderStatusLeg.KEY_ACCESSOR. OrderStatusLeg::new is
     * handed over to build the leg entries.
     */
    private final ArrayProxyMap<Security, OrderStatusLeg> orderStatusLegs =
            new ArrayProxyMap<>(OrderStatusLeg.class, OrderStatusLeg.KEY_ACCESSOR, OrderStatusLeg::new);
    /**
     * Starts at Quantity.ZERO rather than null, so getTotalFillQuantity always has a value. It is
     * not refreshed when legs change; only updateTotalFilledQuantity recomputes it.
     */
    private Quantity totalFillQuantity = Quantity.ZERO;
    /**
     * A raw long that is 0 until setUpdatedAt runs.
     */
    private long updatedAt;
    private String brokerageDisplayStatus;
    private TimeInForce timeInForce;
    /**
     * NaN stands for no limit price. stopTriggerPrice and notionalValue use NaN the same way.
     */
    private double limitPrice = Double.NaN;
    private double stopTriggerPrice = Double.NaN;
    private boolean cancelable;
    private Date canceledAt;
    private boolean editable;
    private Date receivedAt;
    private Date goodTilCanceledAt;
    private double notionalValue = Double.NaN;
    private OrderType orderType;
    private OrderStatusState state;
    private String rejectReason;
    private String complexOrderId;
    private ComplexOrderTag complexOrderTag;
    private ComplexOrderStatus complexOrderStatus;
    private String strategy;
    private Date timestampAt;
    private CostEffect priceEffectOverride;
    private ConditionalOrderRules conditionalOrderRules;

    public OrderStatus(Account account, String orderNumber) {
        this.account = account;
        this.orderNumber = orderNumber;
    }

    public Account getAccount() {
        return account;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * Returns the live map, not a copy.
     */
    public ArrayProxyMap<Security, OrderStatusLeg> getOrderStatusLegs() {
        return orderStatusLegs;
    }

    @Override
    public List<? extends ActionSecurityEntry> getEntryLegs() {
        // The same object as getOrderStatusLegs, so the Order view and this status share one set
        // of legs.
        return orderStatusLegs;
    }

    /**
     * The underlying of the first leg; null without legs.
     */
    @Override
    public Security getUnderlyingSecurity() {
        // Reads only the first leg, so a multi-leg order reports the underlying of its first leg.
        return orderStatusLegs.isEmpty() ? null : orderStatusLegs.get(0).getUnderlyingSecurity();
    }

    /**
     * The quantity filled so far over all legs, as last computed by updateTotalFilledQuantity.
     */
    public Quantity getTotalFillQuantity() {
        return totalFillQuantity;
    }

    /**
     * Recomputes the total fill: the sum over the legs of quantity minus remaining quantity.
     */
    public void updateTotalFilledQuantity() {
        // Starts from ZERO, so an order with no legs totals zero. For example, legs that filled 3
        // and 2 give 0 + 3 + 2 = 5.
        Quantity total = Quantity.ZERO;
        for (OrderStatusLeg leg : orderStatusLegs) {
            total = total.add(leg.getFilledQuantity());
        }
        // The event is built while the field still holds the old total. It is fired after the
        // assignment, so listeners read the new one.
        ChangeEvent event = willTrigger(Property.totalFillQuantity, totalFillQuantity, total);
        totalFillQuantity = total;
        trigger(event);
    }

    /**
     * True for an order that carries conditions (rules) for routing or canceling it.
     */
    public boolean isConditionalOrder() {
        // Only a null check on the rules object. Setting the rules back to null makes this return
        // false.
        return null != conditionalOrderRules;
    }

    /**
     * True when the order type does not say whether a multi-leg price is a credit or a debit, so
     * the price effect of the order must be kept separately: limit, stop-limit and notional
     * market orders with other than one leg.
     */
    public boolean shouldUsePriceEffectOverride() {
        // Worked cases: a two-leg LIMIT order gives true; a one-leg LIMIT order gives false. A
        // two-leg MARKET order gives false because its type is not listed. An order with no legs
        // and type STOP_LIMIT gives true, since zero is not one.
        return orderStatusLegs.size() != 1
                && (OrderType.LIMIT == orderType || OrderType.STOP_LIMIT == orderType || OrderType.NOTIONAL_MARKET == orderType);
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        // Every setter below follows the same three steps: build the event from the old and new
        // values, assign, then fire. Moving the assignment before willTrigger would pass the new
        // value as the old one.
        ChangeEvent event = willTrigger(Property.updatedAt, this.updatedAt, updatedAt);
        this.updatedAt = updatedAt;
        trigger(event);
    }

    public String getBrokerageDisplayStatus() {
        return brokerageDisplayStatus;
    }

    public void setBrokerageDisplayStatus(String brokerageDisplayStatus) {
        ChangeEvent event = willTrigger(Property.brokerageDisplayStatus, this.brokerageDisplayStatus, brokerageDisplayStatus);
        this.brokerageDisplayStatus = brokerageDisplayStatus;
        trigger(event);
    }

    public TimeInForce getTimeInForce() {
        return timeInForce;
    }

    public void setTimeInForce(TimeInForce timeInForce) {
        ChangeEvent event = willTrigger(Property.timeInForce, this.timeInForce, timeInForce);
        this.timeInForce = timeInForce;
        trigger(event);
    }

    public double getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(double limitPrice) {
        ChangeEvent event = willTrigger(Property.limitPrice, this.limitPrice, limitPrice);
        this.limitPrice = limitPrice;
        trigger(event);
    }

    public double getStopTriggerPrice() {
        return stopTriggerPrice;
    }

    public void setStopTriggerPrice(double stopTriggerPrice) {
        ChangeEvent event = willTrigger(Property.stopTriggerPrice, this.stopTriggerPrice, stopTriggerPrice);
        this.stopTriggerPrice = stopTriggerPrice;
        trigger(event);
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        // The flag is stored exactly as given. The class does not derive it from state or from any
        // other field.
        ChangeEvent event = willTrigger(Property.cancelable, this.cancelable, cancelable);
        this.cancelable = cancelable;
        trigger(event);
    }

    public Date getCanceledAt() {
        return canceledAt;
    }

    public void setCanceledAt(Date canceledAt) {
        ChangeEvent event = willTrigger(Property.canceledAt, this.canceledAt, canceledAt);
        this.canceledAt = canceledAt;
        trigger(event);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        ChangeEvent event = willTrigger(Property.editable, this.editable, editable);
        this.editable = editable;
        trigger(event);
    }

    public Date getReceivedAt() {
        return receivedAt;
    }

    public void setReceivedAt(Date receivedAt) {
        ChangeEvent event = willTrigger(Property.receivedAt, this.receivedAt, receivedAt);
        this.receivedAt = receivedAt;
        trigger(event);
    }

    public Date getGoodTilCanceledAt() {
        return goodTilCanceledAt;
    }

    public void setGoodTilCanceledAt(Date goodTilCanceledAt) {
        ChangeEvent event = willTrigger(Property.goodTilCanceledAt, this.goodTilCanceledAt, goodTilCanceledAt);
        this.goodTilCanceledAt = goodTilCanceledAt;
        trigger(event);
    }

    public double getNotionalValue() {
        return notionalValue;
    }

    public void setNotionalValue(double notionalValue) {
        ChangeEvent event = willTrigger(Property.notionalValue, this.notionalValue, notionalValue);
        this.notionalValue = notionalValue;
        trigger(event);
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        // Changing the type can change what shouldUsePriceEffectOverride returns. That method
        // reads the field on each call, so no cached result needs refreshing.
        ChangeEvent event = willTrigger(Property.orderType, this.orderType, orderType);
        this.orderType = orderType;
        trigger(event);
    }

    public OrderStatusState getState() {
        return state;
    }

    public void setState(OrderStatusState state) {
        // state is also printed by toString, so a new state shows in logs straight away.
        ChangeEvent event = willTrigger(Property.state, this.state, state);
        this.state = state;
        trigger(event);
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        ChangeEvent event = willTrigger(Property.rejectReason, this.rejectReason, rejectReason);
        this.rejectReason = rejectReason;
        trigger(event);
    }

    public String getComplexOrderId() {
        return complexOrderId;
    }

    public void setComplexOrderId(String complexOrderId) {
        ChangeEvent event = willTrigger(Property.complexOrderId, this.complexOrderId, complexOrderId);
        this.complexOrderId = complexOrderId;
        trigger(event);
    }

    public ComplexOrderTag getComplexOrderTag() {
        return complexOrderTag;
    }

    public void setComplexOrderTag(ComplexOrderTag complexOrderTag) {
        ChangeEvent event = willTrigger(Property.complexOrderTag, this.complexOrderTag, complexOrderTag);
        this.complexOrderTag = complexOrderTag;
        trigger(event);
    }

    public ComplexOrderStatus getComplexOrderStatus() {
        return complexOrderStatus;
    }

    public void setComplexOrderStatus(ComplexOrderStatus complexOrderStatus) {
        ChangeEvent event = willTrigger(Property.complexOrderStatus, this.complexOrderStatus, complexOrderStatus);
        this.complexOrderStatus = complexOrderStatus;
        trigger(event);
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        ChangeEvent event = willTrigger(Property.strategy, this.strategy, strategy);
        this.strategy = strategy;
        trigger(event);
    }

    public Date getTimestampAt() {
        return timestampAt;
    }

    public void setTimestampAt(Date timestampAt) {
        ChangeEvent event = willTrigger(Property.timestampAt, this.timestampAt, timestampAt);
        this.timestampAt = timestampAt;
        trigger(event);
    }

    public CostEffect getPriceEffectOverride() {
        return priceEffectOverride;
    }

    public void setPriceEffectOverride(CostEffect priceEffectOverride) {
        // Stored whatever shouldUsePriceEffectOverride would return; this setter does not check
        // it.
        ChangeEvent event = willTrigger(Property.priceEffectOverride, this.priceEffectOverride, priceEffectOverride);
        this.priceEffectOverride = priceEffectOverride;
        trigger(event);
    }

    public ConditionalOrderRules getConditionalOrderRules() {
        return conditionalOrderRules;
    }

    public void setConditionalOrderRules(ConditionalOrderRules conditionalOrderRules) {
        // Passing null here makes isConditionalOrder return false from then on.
        ChangeEvent event = willTrigger(Property.conditionalOrderRules, this.conditionalOrderRules, conditionalOrderRules);
        this.conditionalOrderRules = conditionalOrderRules;
        trigger(event);
    }

    @Override
    public String toString() {
        // Prints the order number, a space and the state. A state that was never set prints as
        // null, for example "123 null".
        return orderNumber + " " + state;
    }
}
