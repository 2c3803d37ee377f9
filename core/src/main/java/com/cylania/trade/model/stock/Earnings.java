// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model.stock;

import com.cylania.trade.model.StockQuote;

import java.util.Date;

/**
 * The next earnings report of a stock: when it is expected, at which time of day, and the
 * estimated and actual earnings per share.
 */
public class Earnings {
    /**
     * Fixed at construction; every other field has a setter, so the rest of the record can change
     * after it is built.
     */
    private final StockQuote stockQuote;
    /**
     * False until set, so a new record starts out hidden.
     */
    private boolean visible;
    private Date expectedReportDate;
    private boolean estimated;
    /**
     * Null until set; that is a separate state from the enum's UNKNOWN value.
     */
    private MarketTiming timeOfDay;
    private int lateFlag;
    private Date quarterEndDate;
    /**
     * NaN until a number is stored, so callers must test with Double.isNaN rather than compare to
     * zero, since NaN is not even equal to itself.
     */
    private double actualEps = Double.NaN;
    /**
     * Also NaN when no estimate has been stored; a stored 0.0 is a real estimate and differs from
     * missing.
     */
    private double consensusEstimate = Double.NaN;

    public Earnings(StockQuote stockQuote) {
        this.stockQuote = stockQuote;
    }

    public StockQuote getStockQuote() {
        return stockQuote;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Date getExpectedReportDate() {
        return expectedReportDate;
    }

    public void setExpectedReportDate(Date expectedReportDate) {
        // Stores the given Date object itself, so a caller that later changes it also changes this
        // record; setQuarterEndDate keeps its Date the same way.
        this.expectedReportDate = expectedReportDate;
    }

    public boolean isEstimated() {
        return estimated;
    }

    public void setEstimated(boolean estimated) {
        this.estimated = estimated;
    }

    public MarketTiming getTimeOfDay() {
        return timeOfDay;
    }

    public void setTimeOfDay(MarketTiming timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    public int getLateFlag() {
        return lateFlag;
    }

    public void setLateFlag(int lateFlag) {
        this.lateFlag = lateFlag;
    }

    public Date getQuarterEndDate() {
        return quarterEndDate;
    }

    public void setQuarterEndDate(Date quarterEndDate) {
        this.quarterEndDate = quarterEndDate;
    }

    public double getActualEps() {
        return actualEps;
    }

    public void setActualEps(double actualEps) {
        this.actualEps = actualEps;
    }

    public double getConsensusEstimate() {
        return consensusEstimate;
    }

    public void setConsensusEstimate(double consensusEstimate) {
        this.consensusEstimate = consensusEstimate;
    }
}
