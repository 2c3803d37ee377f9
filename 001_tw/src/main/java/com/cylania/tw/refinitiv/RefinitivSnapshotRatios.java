/*
 * Holds one company's price and financial ratio figures as display-ready strings. Every value is
 * set once in the constructor and is then only read through getters. Each raw text value gets one
 * of four treatments when it is stored. Currency, price, date and employee fields go through
 * NullSafeUtil.orDefault with "--" as the fallback. The remaining fields go through
 * RefinitivSnapshotFormatter's formatMagnitude, formatPrecisionNumber or formatPercentage. Every
 * getter is marked @NonNull, so the text those helpers return is exactly what callers receive.
 */
package com.cylania.tw.refinitiv;

import androidx.annotation.NonNull;

import tasty.common.util.NullSafeUtil;

public final class RefinitivSnapshotRatios {

    /**
     * Every field is a String, numeric ones included, and each holds text produced at construction
     * rather than a parsed number, so using one in arithmetic means parsing it again.
     */
    private final String priceCurrency;
    private final String reportingCurrency;
    private final String exchangeRate;
    private final String latestClosePrice;
    private final String highPrice;
    private final String lowPrice;
    private final String pricingDate;
    private final String volume10DayAvg;
    private final String enterpriseValue;
    private final String marketCap;
    private final String ttmRevenue;
    private final String ttmEbitda;
    private final String ttmNetIncomeAvailableToCommon;
    private final String ttmEpsExcludingExtraItems;
    private final String ttmRevenuePerShare;
    private final String quarterlyBookValuePerShare;
    private final String quarterlyCashFlowPerShare;
    private final String ttmCashFlowPerShare;
    private final String ttmDividendPerShare;
    private final String ttmGrossMargin;
    private final String ttmRoePercent;
    private final String ttmPriceToRevenuePerShare;
    private final String priceToEarningsExcludingExtraItems;
    private final String priceToBookValue;
    private final String numberOfEmployees;

    /**
     * The 25 parameters are all Strings and are bound by position, so passing two of them in
     * swapped order still compiles. RefinitivSnapshotRatiosParser supplies them in exactly this
     * order.
     */
    public RefinitivSnapshotRatios(final String priceCurrency,
                                   final String reportingCurrency,
                                   final String exchangeRate,
                                   final String latestClosePrice,
                                   final String highPrice,
                                   final String lowPrice,
                                   final String pricingDate,
                                   final String volume10DayAvg,
                                   final String enterpriseValue,
                                   final String marketCap,
                                   final String ttmRevenue,
                                   final String ttmEbitda,
                                   final String ttmNetIncomeAvailableToCommon,
                                   final String ttmEpsExcludingExtraItems,
                                   final String ttmRevenuePerShare,
                                   final String quarterlyBookValuePerShare,
                                   final String quarterlyCashFlowPerShare,
                                   final String ttmCashFlowPerShare,
                                   final String ttmDividendPerShare,
                                   final String ttmGrossMargin,
                                   final String ttmRoePercent,
                                   final String ttmPriceToRevenuePerShare,
                                   final String priceToEarningsExcludingExtraItems,
                                   final String priceToBookValue,
                                   final String numberOfEmployees) {

        // The first seven values are stored as given apart from the "--" fallback. No numeric
        // formatting is applied to them, so prices, the exchange rate and the pricing date keep
        // their source text.
        this.priceCurrency = NullSafeUtil.orDefault( priceCurrency, "--" );
        this.reportingCurrency = NullSafeUtil.orDefault( reportingCurrency, "--" );
        this.exchangeRate = NullSafeUtil.orDefault( exchangeRate, "--" );
        this.latestClosePrice = NullSafeUtil.orDefault( latestClosePrice, "--" );
        this.highPrice = NullSafeUtil.orDefault( highPrice, "--" );
        this.lowPrice = NullSafeUtil.orDefault( lowPrice, "--" );
        this.pricingDate = NullSafeUtil.orDefault( pricingDate, "--" );
        // Large absolute amounts use formatMagnitude. These are the 10-day average volume,
        // enterprise value, market cap, revenue, EBITDA and net income.
        this.volume10DayAvg = RefinitivSnapshotFormatter.formatMagnitude( volume10DayAvg );
        this.enterpriseValue = RefinitivSnapshotFormatter.formatMagnitude( enterpriseValue );
        this.marketCap = RefinitivSnapshotFormatter.formatMagnitude( marketCap );
        this.ttmRevenue = RefinitivSnapshotFormatter.formatMagnitude( ttmRevenue );
        this.ttmEbitda = RefinitivSnapshotFormatter.formatMagnitude( ttmEbitda );
        this.ttmNetIncomeAvailableToCommon = RefinitivSnapshotFormatter.formatMagnitude( ttmNetIncomeAvailableToCommon );
        // Per-share values use formatPrecisionNumber. Moving a field to a different helper changes
        // what every caller of its getter displays.
        this.ttmEpsExcludingExtraItems = RefinitivSnapshotFormatter.formatPrecisionNumber( ttmEpsExcludingExtraItems );
        this.ttmRevenuePerShare = RefinitivSnapshotFormatter.formatPrecisionNumber( ttmRevenuePerShare );
        this.quarterlyBookValuePerShare = RefinitivSnapshotFormatter.formatPrecisionNumber( quarterlyBookValuePerShare );
        this.quarterlyCashFlowPerShare = RefinitivSnapshotFormatter.formatPrecisionNumber( quarterlyCashFlowPerShare );
        this.ttmCashFlowPerShare = RefinitivSnapshotFormatter.formatPrecisionNumber( ttmCashFlowPerShare );
        this.ttmDividendPerShare = RefinitivSnapshotFormatter.formatPrecisionNumber( ttmDividendPerShare );
        // Only gross margin and ROE are treated as percentages. Any other ratio added here needs
        // its own choice of helper.
        this.ttmGrossMargin = RefinitivSnapshotFormatter.formatPercentage( ttmGrossMargin );
        this.ttmRoePercent = RefinitivSnapshotFormatter.formatPercentage( ttmRoePercent );
        // Price-to-revenue, P/E and price-to-book go back to formatPrecisionNumber, so the helper
        // is chosen by the kind of value, not by its place in the list.
        this.ttmPriceToRevenuePerShare = RefinitivSnapshotFormatter.formatPrecisionNumber( ttmPriceToRevenuePerShare );
        this.priceToEarningsExcludingExtraItems = RefinitivSnapshotFormatter.formatPrecisionNumber( priceToEarningsExcludingExtraItems );
        this.priceToBookValue = RefinitivSnapshotFormatter.formatPrecisionNumber( priceToBookValue );
        // The employee count uses the plain "--" fallback like the leading fields, so it is not
        // passed through formatMagnitude even though it is a count.
        this.numberOfEmployees = NullSafeUtil.orDefault( numberOfEmployees, "--" );
    }

    @NonNull
    public String getPriceCurrency() {
        return priceCurrency;
    }

    @NonNull
    public String getReportingCurrency() {
        return reportingCurrency;
    }

    @NonNull
    public String getExchangeRate() {
        return exchangeRate;
    }

    @NonNull
    public String getLatestClosePrice() {
        return latestClosePrice;
    }

    @NonNull
    public String getHighPrice() {
        return highPrice;
    }

    @NonNull
    public String getLowPrice() {
        return lowPrice;
    }

    @NonNull
    public String getPricingDate() {
        return pricingDate;
    }

    @NonNull
    public String getVolume10DayAvg() {
        return volume10DayAvg;
    }

    @NonNull
    public String getEnterpriseValue() {
        return enterpriseValue;
    }

    @NonNull
    public String getMarketCap() {
        return marketCap;
    }

    @NonNull
    public String getTtmRevenue() {
        return ttmRevenue;
    }

    @NonNull
    public String getTtmEbitda() {
        return ttmEbitda;
    }

    @NonNull
    public String getTtmNetIncomeAvailableToCommon() {
        return ttmNetIncomeAvailableToCommon;
    }

    @NonNull
    public String getTtmEpsExcludingExtraItems() {
        return ttmEpsExcludingExtraItems;
    }

    @NonNull
    public String getTtmRevenuePerShare() {
        return ttmRevenuePerShare;
    }

    @NonNull
    public String getQuarterlyBookValuePerShare() {
        return quarterlyBookValuePerShare;
    }

    @NonNull
    public String getQuarterlyCashFlowPerShare() {
        return quarterlyCashFlowPerShare;
    }

    @NonNull
    public String getTtmCashFlowPerShare() {
        return ttmCashFlowPerShare;
    }

    @NonNull
    public String getTtmDividendPerShare() {
        return ttmDividendPerShare;
    }

    @NonNull
    public String getTtmGrossMargin() {
        return ttmGrossMargin;
    }

    @NonNull
    public String getTtmRoePercent() {
        return ttmRoePercent;
    }

    @NonNull
    public String getTtmPriceToRevenuePerShare() {
        return ttmPriceToRevenuePerShare;
    }

    @NonNull
    public String getPriceToEarningsExcludingExtraItems() {
        return priceToEarningsExcludingExtraItems;
    }

    @NonNull
    public String getPriceToBookValue() {
        return priceToBookValue;
    }

    @NonNull
    public String getNumberOfEmployees() {
        return numberOfEmployees;
    }
}
