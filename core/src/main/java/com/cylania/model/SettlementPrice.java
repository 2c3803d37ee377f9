// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.model;

import com.cylania.trade.model.Security;

import java.util.Date;

import tasty.common.Percent;

/**
 * The settlement price of a security on a date. The percentages are only set for fixed income.
 */
public final class SettlementPrice {
    /**
     * Every field is final and set once in the constructor, so a SettlementPrice never changes
     * after create, apart from the objects it refers to.
     */
    private final Security security;
    private final Date date;
    private final boolean isFinal;
    private final boolean amSettlement;
    private final double price;
    private final Percent changePercent;
    private final Percent yieldToMaturity;
    private final Percent yieldToWorst;

    /**
     * Private, so create is the only way in; it stores each argument as given, with no null checks
     * and no copying.
     */
    private SettlementPrice(Security security, Date date, boolean isFinal, boolean amSettlement, double price,
                            Percent changePercent, Percent yieldToMaturity, Percent yieldToWorst) {
        this.security = security;
        this.date = date;
        this.isFinal = isFinal;
        this.amSettlement = amSettlement;
        this.price = price;
        this.changePercent = changePercent;
        this.yieldToMaturity = yieldToMaturity;
        this.yieldToWorst = yieldToWorst;
    }

    /**
     * Passes all eight arguments through in the same order; a null security, date or percentage is
     * kept as is.
     */
    public static SettlementPrice create(Security security, Date date, boolean isFinal, boolean amSettlement, double price,
                                         Percent changePercent, Percent yieldToMaturity, Percent yieldToWorst) {
        return new SettlementPrice(security, date, isFinal, amSettlement, price, changePercent, yieldToMaturity, yieldToWorst);
    }

    public Security getSecurity() {
        return security;
    }

    /**
     * Returns the Date held, not a copy, so a caller that changes it changes this price too.
     */
    public Date getDate() {
        return date;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public boolean isAmSettlement() {
        return amSettlement;
    }

    /**
     * The price exactly as create received it; nothing here rounds or checks it.
     */
    public double getPrice() {
        return price;
    }

    public Percent getChangePercent() {
        return changePercent;
    }

    public Percent getYieldToMaturity() {
        return yieldToMaturity;
    }

    public Percent getYieldToWorst() {
        return yieldToWorst;
    }
}
