// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.util.KeyAccessor;

import java.util.Date;

import tasty.common.Quantity;

/**
 * An open position in one security: direction, quantity (always positive), prices and realized
 * gains. Each setter fires an event under its key.
 */
public class PositionEntry extends SecurityEntry {

    /**
     * These are the keys under which the setters report changes, one per field that has a setter.
     * A new field that should report its changes needs its own constant here and a setter written
     * the same way.
     */
    public enum Property implements Key {
        positionType, quantity, closePrice, averagePrice, averageYearlyMarketClosePrice, averageDailyMarketClosePrice, realizedDayGain, realizedDayGainDate, realizedToday, realizedTodayDate, createdAt
    }

    /**
     * Reads an entry's security as its key, the way PositionEntries finds and creates entries. set
     * throws UnsupportedOperationException because the security is final and fixed by the
     * constructor.
     */
    public static final KeyAccessor<Security, PositionEntry> KEY_ACCESSOR = new KeyAccessor<Security, PositionEntry>() {
        @Override
        public Security get(PositionEntry object) {
            return object.getSecurity();
        }

        @Override
        public void set(PositionEntry object, Security value) {
            throw new UnsupportedOperationException();
        }
    };

    private final Security security;
    private PositionType positionType;
    private Quantity quantity;
    /**
     * The prices start as NaN rather than 0, so a price not yet received can be told apart from a
     * real zero. Test them with Double.isNaN, since NaN never equals itself.
     */
    private double closePrice = Double.NaN;
    private double averagePrice = Double.NaN;
    private double averageYearlyMarketClosePrice = Double.NaN;
    private double averageDailyMarketClosePrice = Double.NaN;
    /**
     * The realized gains, their dates and the creation time stay null until their setters are
     * called.
     */
    private Cost realizedDayGain;
    private Date realizedDayGainDate;
    private Cost realizedToday;
    private Date realizedTodayDate;
    private Date createdAt;

    public PositionEntry(Security security) {
        this.security = security;
    }

    @Override
    public Security getSecurity() {
        return security;
    }

    /**
     * A long position was paid for (debit), a short one was received (credit).
     */
    @Override
    public CostEffect getCostEffect() {
        // With no known direction the entry counts as no cost, not as debit or credit.
        if (null == positionType) {
            return CostEffect.NO_COST;
        }
        // For example, LONG gives DEBIT and SHORT gives CREDIT. Any type other than LONG falls to
        // CREDIT, and SHORT is the only other value.
        return PositionType.LONG == positionType ? CostEffect.DEBIT : CostEffect.CREDIT;
    }

    /**
     * A position is always open.
     */
    @Override
    public PositionEffect getPositionEffect() {
        return PositionEffect.OPEN;
    }

    @Override
    public PositionType getPositionType() {
        return positionType;
    }

    public void setPositionType(PositionType positionType) {
        // The event is built from the old and new value before the field is overwritten, and it is
        // triggered only after the assignment. Assigning first would hand willTrigger the new
        // value as the old one. Every setter below keeps this order.
        ChangeEvent event = willTrigger(Property.positionType, this.positionType, positionType);
        this.positionType = positionType;
        trigger(event);
    }

    @Override
    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        ChangeEvent event = willTrigger(Property.quantity, this.quantity, quantity);
        this.quantity = quantity;
        trigger(event);
    }

    public double getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(double closePrice) {
        // NaN is a valid value here and means the price is unknown. It goes to willTrigger as the
        // old or new value like any other double.
        ChangeEvent event = willTrigger(Property.closePrice, this.closePrice, closePrice);
        this.closePrice = closePrice;
        trigger(event);
    }

    public double getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(double averagePrice) {
        ChangeEvent event = willTrigger(Property.averagePrice, this.averagePrice, averagePrice);
        this.averagePrice = averagePrice;
        trigger(event);
    }

    public double getAverageYearlyMarketClosePrice() {
        return averageYearlyMarketClosePrice;
    }

    public void setAverageYearlyMarketClosePrice(double averageYearlyMarketClosePrice) {
        ChangeEvent event = willTrigger(Property.averageYearlyMarketClosePrice, this.averageYearlyMarketClosePrice, averageYearlyMarketClosePrice);
        this.averageYearlyMarketClosePrice = averageYearlyMarketClosePrice;
        trigger(event);
    }

    public double getAverageDailyMarketClosePrice() {
        return averageDailyMarketClosePrice;
    }

    public void setAverageDailyMarketClosePrice(double averageDailyMarketClosePrice) {
        ChangeEvent event = willTrigger(Property.averageDailyMarketClosePrice, this.averageDailyMarketClosePrice, averageDailyMarketClosePrice);
        this.averageDailyMarketClosePrice = averageDailyMarketClosePrice;
        trigger(event);
    }

    public Cost getRealizedDayGain() {
        return realizedDayGain;
    }

    public void setRealizedDayGain(Cost realizedDayGain) {
        ChangeEvent event = willTrigger(Property.realizedDayGain, this.realizedDayGain, realizedDayGain);
        this.realizedDayGain = realizedDayGain;
        trigger(event);
    }

    public Date getRealizedDayGainDate() {
        return realizedDayGainDate;
    }

    public void setRealizedDayGainDate(Date realizedDayGainDate) {
        ChangeEvent event = willTrigger(Property.realizedDayGainDate, this.realizedDayGainDate, realizedDayGainDate);
        this.realizedDayGainDate = realizedDayGainDate;
        trigger(event);
    }

    public Cost getRealizedToday() {
        return realizedToday;
    }

    public void setRealizedToday(Cost realizedToday) {
        ChangeEvent event = willTrigger(Property.realizedToday, this.realizedToday, realizedToday);
        this.realizedToday = realizedToday;
        trigger(event);
    }

    public Date getRealizedTodayDate() {
        return realizedTodayDate;
    }

    public void setRealizedTodayDate(Date realizedTodayDate) {
        ChangeEvent event = willTrigger(Property.realizedTodayDate, this.realizedTodayDate, realizedTodayDate);
        this.realizedTodayDate = realizedTodayDate;
        trigger(event);
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        ChangeEvent event = willTrigger(Property.createdAt, this.createdAt, createdAt);
        this.createdAt = createdAt;
        trigger(event);
    }
}
