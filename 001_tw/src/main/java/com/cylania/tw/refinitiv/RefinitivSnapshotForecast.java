/*
 * Holds one forecast record as display-ready values. The constructor takes raw strings and
 * integers and formats every text field once; the getters only return what was stored. Descriptive
 * text goes through NullSafeUtil.orDefault with "--" as the default, while numeric strings go
 * through RefinitivSnapshotFormatter, which returns "--" for empty input.
 * RefinitivSnapshotForecastParser.parse builds instances, and the final fields keep them unchanged
 * after construction.
 */
package com.cylania.tw.refinitiv;

import androidx.annotation.NonNull;

import tasty.common.util.NullSafeUtil;

public final class RefinitivSnapshotForecast {
    private final String consensusType;
    /**
     * The four integer fields are stored exactly as given. Unlike the string fields they get no
     * "--" fallback, so nothing marks a missing year or month.
     */
    private final int fiscalYear;
    private final int fiscalYearEndMonth;
    private final int interimEndCalYear;
    private final int interimEndMonth;
    private final String earningsBasis;
    private final String consensusRecommendation;

    /**
     * From here on each field holds formatted text rather than the raw number, so any arithmetic
     * has to use the source data instead.
     */
    private final String targetPrice;
    private final String projectedLongTermGrowthRate;
    private final String projectedPriceToEarnings;
    private final String projectedSales; //times 1,000,000
    private final String projectedQuarterSales;
    private final String projectedEps;
    private final String projectedQuarterEps;
    private final String projectedProfit;
    private final String projectedDps;

    /**
     * Formatting runs eagerly here. A non-empty but non-numeric price, ratio, EPS or DPS string
     * makes the BigDecimal-based formatters throw NumberFormatException, and construction fails.
     */
    public RefinitivSnapshotForecast(final String consensusType,
                                     final int fiscalYear,
                                     final int fiscalYearEndMonth,
                                     final int interimEndCalYear,
                                     final int interimEndMonth,
                                     final String earningsBasis,
                                     final String consensusRecommendation,
                                     final String targetPrice,
                                     final String projectedLongTermGrowthRate,
                                     final String projectedPriceToEarnings,
                                     final String projectedSales,
                                     final String projectedQuarterSales,
                                     final String projectedEps,
                                     final String projectedQuarterEps,
                                     final String projectedProfit,
                                     final String projectedDps) {
        this.consensusType = NullSafeUtil.orDefault(consensusType, "--");
        this.fiscalYear = fiscalYear;
        this.fiscalYearEndMonth = fiscalYearEndMonth;
        this.interimEndCalYear = interimEndCalYear;
        this.interimEndMonth = interimEndMonth;
        this.earningsBasis = NullSafeUtil.orDefault(earningsBasis, "--");
        this.consensusRecommendation = NullSafeUtil.orDefault(consensusRecommendation, "--");
        // Only the target price uses formatPrecisionNumber2, which passes precision 2 to
        // NumberFormatUtil.formatFixedPrecision. The ratios, EPS and DPS use
        // formatPrecisionNumber, which passes 4.
        this.targetPrice = RefinitivSnapshotFormatter.formatPrecisionNumber2(targetPrice);
        this.projectedLongTermGrowthRate = RefinitivSnapshotFormatter.formatPrecisionNumber(projectedLongTermGrowthRate);
        this.projectedPriceToEarnings = RefinitivSnapshotFormatter.formatPrecisionNumber(projectedPriceToEarnings);
        // Sales, quarter sales and profit use formatMagnitude, which scales the parsed decimal by
        // one million before formatting. For example, "2.5" becomes 2500000 before it reaches
        // NumberFormatUtil.magnitude.
        this.projectedSales = RefinitivSnapshotFormatter.formatMagnitude(projectedSales);
        this.projectedQuarterSales = RefinitivSnapshotFormatter.formatMagnitude(projectedQuarterSales);
        this.projectedEps = RefinitivSnapshotFormatter.formatPrecisionNumber(projectedEps);
        this.projectedQuarterEps = RefinitivSnapshotFormatter.formatPrecisionNumber(projectedQuarterEps);
        this.projectedProfit = RefinitivSnapshotFormatter.formatMagnitude(projectedProfit);
        this.projectedDps = RefinitivSnapshotFormatter.formatPrecisionNumber(projectedDps);
    }

    /**
     * Each string getter returns the value fixed in the constructor and does no formatting on
     * read.
     */
    @NonNull
    public String getConsensusType() {
        return consensusType;
    }

    public int getFiscalYear() {
        return fiscalYear;
    }

    public int getFiscalYearEndMonth() {
        return fiscalYearEndMonth;
    }

    public int getInterimEndCalYear() {
        return interimEndCalYear;
    }

    public int getInterimEndMonth() {
        return interimEndMonth;
    }

    @NonNull
    public String getEarningsBasis() {
        return earningsBasis;
    }

    @NonNull
    public String getConsensusRecommendation() {
        return consensusRecommendation;
    }

    @NonNull
    public String getTargetPrice() {
        return targetPrice;
    }

    @NonNull
    public String getProjectedLongTermGrowthRate() {
        return projectedLongTermGrowthRate;
    }

    @NonNull
    public String getProjectedPriceToEarnings() {
        return projectedPriceToEarnings;
    }

    @NonNull
    public String getProjectedSales() {
        return projectedSales;
    }

    @NonNull
    public String getProjectedQuarterSales() {
        return projectedQuarterSales;
    }

    @NonNull
    public String getProjectedEps() {
        return projectedEps;
    }

    @NonNull
    public String getProjectedQuarterEps() {
        return projectedQuarterEps;
    }

    @NonNull
    public String getProjectedProfit() {
        return projectedProfit;
    }

    @NonNull
    public String getProjectedDps() {
        return projectedDps;
    }
}
