/*
 * Implements Order as a mutable bean for journal orders and is exposed to JavaScript through
 * @JsType. Callers fill it through setters. The legs list drives hasLegs, getFirstLeg and
 * getUnderlyingSecurity, so the underlying security always comes from the first leg, or is null
 * when there are none. setReportedAt stamps the executed time and, for REJECTED or FILLED, also
 * the matching status timestamp.
 */
package com.cylania.tw.journal;

import com.cylania.trade.model.ActionSecurityEntry;
import com.cylania.trade.model.Order;
import com.cylania.trade.model.OrderStatusState;
import com.cylania.trade.model.OrderType;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.TimeInForce;
import com.cylania.trade.model.TradingHours;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jsinterop.annotations.JsType;

@JsType
public class TwJournalOrder implements Order {

    private String id;
    /**
     * Starts as an empty list so hasLegs and getFirstLeg work before setLegs is called. setLegs
     * must not be given null, because hasLegs calls isEmpty on the list.
     */
    private List<TwJournalOrderLeg> legs = new ArrayList<>();
    private OrderType orderType;
    /**
     * Defaults to 0 when no limit price has been set.
     */
    private double limitPrice;
    private TradingHours tradingHours;
    private String priceEffect;
    private String strategy;
    private String underlyingSymbol;
    /**
     * Starts as NaN rather than 0, so an unset value is not equal to anything, itself included.
     * Test it with Double.isNaN.
     */
    private double notionalValue = Double.NaN;
    private TimeInForce timeInForce;
    private Date goodTilCanceledAt;
    private OrderStatusState status;
    private Date submittedAt;
    private Date placedAt;
    private Date cancelledAt;
    private Date executedAt;
    private Date rejectedAt;
    private Date filledAt;
    private Date receivedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<TwJournalOrderLeg> getLegs() {
        return legs;
    }

    /**
     * Stores the caller's list reference, so later changes to that list are seen through getLegs
     * and getFirstLeg.
     */
    public void setLegs(List<TwJournalOrderLeg> legs) {
        this.legs = legs;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public double getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(double limitPrice) {
        this.limitPrice = limitPrice;
    }

    public TradingHours getTradingHours() {
        return tradingHours;
    }

    /**
     * Returns 0 regardless of any other field.
     */
    public double getStopTriggerPrice() {
        return 0;
    }

    public String getPriceEffect() {
        return priceEffect;
    }

    public void setPriceEffect(String priceEffect) {
        this.priceEffect = priceEffect;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public Security getUnderlyingSecurity() {
        // Delegates to the first leg, so multi-leg orders report only leg 0's underlying security.
        // It returns null when the legs list is empty.
        final ActionSecurityEntry firstLeg = getFirstLeg();
        return null != firstLeg ? firstLeg.getUnderlyingSecurity() : null;
    }

    public boolean hasLegs() {
        return !legs.isEmpty();
    }

    public ActionSecurityEntry getFirstLeg() {
        // Returns null for an empty list instead of letting get(0) throw.
        return hasLegs() ? legs.get(0) : null;
    }

    public List<? extends ActionSecurityEntry> getEntryLegs() {
        // Returns the same list as getLegs, typed with the wildcard that the Order interface uses.
        return getLegs();
    }

    public double getNotionalValue() {
        return notionalValue;
    }

    public void setNotionalValue(double notionalValue) {
        this.notionalValue = notionalValue;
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

    public void setGoodTilCanceledAt(Date value) {
        goodTilCanceledAt = value;
    }

    public OrderStatusState getStatus() {
        return status;
    }

    public void setStatus(OrderStatusState status) {
        this.status = status;
    }

    public Date getSubmittedAt() {
        return submittedAt;
    }

    public void setSubmittedAt(Date submittedAt) {
        this.submittedAt = submittedAt;
    }

    public Date getPlacedAt() {
        return placedAt;
    }

    public void setPlacedAt(Date placedAt) {
        this.placedAt = placedAt;
    }

    public Date getCancelledAt() {
        return cancelledAt;
    }

    public void setCancelledAt(Date cancelledAt) {
        this.cancelledAt = cancelledAt;
    }

    public Date getExecutedAt() {
        return executedAt;
    }

    public void setExecutedAt(Date executedAt) {
        this.executedAt = executedAt;
    }

    public Date getRejectedAt() {
        return rejectedAt;
    }

    public void setRejectedAt(Date rejectedAt) {
        this.rejectedAt = rejectedAt;
    }

    public Date getFilledAt() {
        return filledAt;
    }

    public void setFilledAt(Date filledAt) {
        this.filledAt = filledAt;
    }

    public Date getReceivedAt() {
        return receivedAt;
    }

    public void setReceivedAt(Date receivedAt) {
        this.receivedAt = receivedAt;
    }

    /**
     * Example: setReportedAt(FILLED, t) sets both executedAt and filledAt to t. With a null state,
     * or any state other than REJECTED or FILLED, only executedAt is set.
     */
    public void setReportedAt(OrderStatusState state, Date at) {
        setExecutedAt(at);
        // This check has to come before the switch, because switching on a null enum throws
        // NullPointerException.
        if (null == state) {
            return;
        }

        switch (state) {
            case REJECTED:
                setRejectedAt(at);
                break;
            case FILLED:
                setFilledAt(at);
                break;
            default:
                break;
        }
    }

    public String getUnderlyingSymbol() {
        return underlyingSymbol;
    }

    public void setUnderlyingSymbol(String underlyingSymbol) {
        this.underlyingSymbol = underlyingSymbol;
    }
}
