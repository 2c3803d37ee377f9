// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.trade.model.stock.Earnings;

import java.util.Date;

import tasty.common.Percent;

/**
 * The quote of a stock: besides the underlying metrics, dividends, earnings, borrowing and market
 * capitalization.
 */
public class StockQuote extends UnderlyingQuote {
    /**
     * The research figures live in one object made with the quote and never replaced, so callers
     * change them through its own setter instead of through the quote.
     */
    private final ResearchTeam researchTeam = new ResearchTeam();
    /**
     * NaN, not 0, marks an amount not received yet, so a real zero dividend stays distinct from a
     * missing one.
     */
    private double dividendAmount = Double.NaN;
    /**
     * Null until set, like every Date, Percent, Earnings and Lendability field below.
     */
    private Date dividendDate;
    private Date dividendNextDate;
    private Percent dividendYield;
    private double annualDividendPerShare = Double.NaN;
    private Earnings earnings;
    private Lendability lendability;
    private Percent borrowRate;
    /**
     * Starts at 0 until set; as a long it has no NaN to mark a missing value.
     */
    private long marketCap;

    /**
     * The security goes to the underlying and quote constructors; every dividend and research
     * field starts empty.
     */
    public StockQuote(Security security) {
        super(security);
    }

    public ResearchTeam getResearchTeam() {
        return researchTeam;
    }

    public double getDividendAmount() {
        return dividendAmount;
    }

    /**
     * Stored as given with no check, so NaN may be written back to mark the amount unknown again.
     */
    public void setDividendAmount(double dividendAmount) {
        this.dividendAmount = dividendAmount;
    }

    public Date getDividendDate() {
        return dividendDate;
    }

    public void setDividendDate(Date dividendDate) {
        this.dividendDate = dividendDate;
    }

    public Date getDividendNextDate() {
        return dividendNextDate;
    }

    public void setDividendNextDate(Date dividendNextDate) {
        this.dividendNextDate = dividendNextDate;
    }

    public Percent getDividendYield() {
        return dividendYield;
    }

    public void setDividendYield(Percent dividendYield) {
        this.dividendYield = dividendYield;
    }

    public double getAnnualDividendPerShare() {
        return annualDividendPerShare;
    }

    /**
     * Kept apart from dividendAmount; nothing here derives one from the other.
     */
    public void setAnnualDividendPerShare(double annualDividendPerShare) {
        this.annualDividendPerShare = annualDividendPerShare;
    }

    public Earnings getEarnings() {
        return earnings;
    }

    public void setEarnings(Earnings earnings) {
        this.earnings = earnings;
    }

    public Lendability getLendability() {
        return lendability;
    }

    public void setLendability(Lendability lendability) {
        this.lendability = lendability;
    }

    public Percent getBorrowRate() {
        return borrowRate;
    }

    public void setBorrowRate(Percent borrowRate) {
        this.borrowRate = borrowRate;
    }

    public long getMarketCap() {
        return marketCap;
    }

    public void setMarketCap(long marketCap) {
        this.marketCap = marketCap;
    }

    /**
     * Figures from the research team, such as the three-month correlation with SPY.
     */
    public static class ResearchTeam {
        /**
         * NaN until the figure is set, so a correlation of 0 stays distinct from one not received.
         */
        private double corrSpy3month = Double.NaN;

        public double getCorrSpy3month() {
            return corrSpy3month;
        }

        public void setCorrSpy3month(double corrSpy3month) {
            this.corrSpy3month = corrSpy3month;
        }
    }
}
