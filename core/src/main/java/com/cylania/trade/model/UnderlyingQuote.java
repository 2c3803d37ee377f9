// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.marketmetrics.MarketMetrics;

import tasty.common.Percent;

/**
 * The quote of an underlying, with its market metrics and the implied volatility of its option
 * expirations. Metrics not yet received are NaN, 0 or null.
 */
public class UnderlyingQuote extends Quote implements MarketMetrics {
    /**
     * Made with the quote and never replaced, so the implied volatility per expiration is updated
     * inside this object.
     */
    private final QuoteExpirations expirations = new QuoteExpirations();
    /**
     * NaN until the metrics arrive; the Percent fields stay null and liquidityRating stays 0 until
     * then.
     */
    private double beta = Double.NaN;
    private Percent impliedVolatilityIndex;
    private Percent impliedVolatilityRank;
    private Percent impliedVolatilityPercentile;
    private Percent impliedVolatilityIndex5DayChange;
    private Percent liquidityRank;
    /**
     * An int starting at 0; it has no separate value for a rating not received.
     */
    private int liquidityRating;
    private double liquidityValue = Double.NaN;
    private Percent impliedVolatility30Day;
    private Percent historicalVolatility30Day;
    private Percent historicalVolatility60Day;
    private Percent historicalVolatility90Day;
    private Percent ivHv30DayDifference;

    /**
     * Passes the security to Quote; every metric starts empty.
     */
    public UnderlyingQuote(Security security) {
        super(security);
    }

    public QuoteExpirations getExpirations() {
        return expirations;
    }

    /**
     * Completing a quote that is still waiting marks it loaded; false makes it wait again.
     */
    public void setCompleted(boolean completed) {
        // A false always calls resetRequestState, whether or not the quote was completed.
        if (!completed) {
            resetRequestState();
        } else if (!isCompleted()) {
            setLoaded();
        }
    }

    public double getBeta() {
        return beta;
    }

    /**
     * The setters implement MarketMetrics, so a metrics source can fill any underlying quote
     * through that interface; each stores the value as given, with no check and no event fired
     * here.
     */
    @Override
    public void setBeta(double beta) {
        this.beta = beta;
    }

    public Percent getImpliedVolatilityIndex() {
        return impliedVolatilityIndex;
    }

    @Override
    public void setImpliedVolatilityIndex(Percent impliedVolatilityIndex) {
        this.impliedVolatilityIndex = impliedVolatilityIndex;
    }

    public Percent getImpliedVolatilityRank() {
        return impliedVolatilityRank;
    }

    @Override
    public void setImpliedVolatilityRank(Percent impliedVolatilityRank) {
        this.impliedVolatilityRank = impliedVolatilityRank;
    }

    public Percent getImpliedVolatilityPercentile() {
        return impliedVolatilityPercentile;
    }

    @Override
    public void setImpliedVolatilityPercentile(Percent impliedVolatilityPercentile) {
        this.impliedVolatilityPercentile = impliedVolatilityPercentile;
    }

    public Percent getImpliedVolatilityIndex5DayChange() {
        return impliedVolatilityIndex5DayChange;
    }

    @Override
    public void setImpliedVolatilityIndex5DayChange(Percent impliedVolatilityIndex5DayChange) {
        this.impliedVolatilityIndex5DayChange = impliedVolatilityIndex5DayChange;
    }

    public Percent getLiquidityRank() {
        return liquidityRank;
    }

    /**
     * The rank is a Percent while liquidityValue is a plain double; the two are set independently.
     */
    @Override
    public void setLiquidityRank(Percent liquidityRank) {
        this.liquidityRank = liquidityRank;
    }

    public int getLiquidityRating() {
        return liquidityRating;
    }

    /**
     * Stored as given; no range is checked.
     */
    @Override
    public void setLiquidityRating(int liquidityRating) {
        this.liquidityRating = liquidityRating;
    }

    public double getLiquidityValue() {
        return liquidityValue;
    }

    /**
     * NaN may be passed to mark the value unknown again, as the field starts.
     */
    @Override
    public void setLiquidityValue(double liquidityValue) {
        this.liquidityValue = liquidityValue;
    }

    public Percent getImpliedVolatility30Day() {
        return impliedVolatility30Day;
    }

    /**
     * Only the 30-day implied volatility is kept, against three historical spans of 30, 60 and 90
     * days.
     */
    @Override
    public void setImpliedVolatility30Day(Percent impliedVolatility30Day) {
        this.impliedVolatility30Day = impliedVolatility30Day;
    }

    public Percent getHistoricalVolatility30Day() {
        return historicalVolatility30Day;
    }

    @Override
    public void setHistoricalVolatility30Day(Percent historicalVolatility30Day) {
        this.historicalVolatility30Day = historicalVolatility30Day;
    }

    public Percent getHistoricalVolatility60Day() {
        return historicalVolatility60Day;
    }

    @Override
    public void setHistoricalVolatility60Day(Percent historicalVolatility60Day) {
        this.historicalVolatility60Day = historicalVolatility60Day;
    }

    public Percent getHistoricalVolatility90Day() {
        return historicalVolatility90Day;
    }

    @Override
    public void setHistoricalVolatility90Day(Percent historicalVolatility90Day) {
        this.historicalVolatility90Day = historicalVolatility90Day;
    }

    public Percent getIvHv30DayDifference() {
        return ivHv30DayDifference;
    }

    /**
     * The difference is stored as received; nothing here computes it from impliedVolatility30Day
     * and historicalVolatility30Day.
     */
    @Override
    public void setIvHv30DayDifference(Percent ivHv30DayDifference) {
        this.ivHv30DayDifference = ivHv30DayDifference;
    }
}
