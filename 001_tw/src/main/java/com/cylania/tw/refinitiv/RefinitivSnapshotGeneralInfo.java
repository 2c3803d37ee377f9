/*
 * Holds a company's general information as display-ready strings. The constructor formats every
 * argument once, and the getters return the stored text. Most fields, including all dates and the
 * exchange value, go through NullSafeUtil.orDefault with "--" as the default. The share count and
 * float are magnitude-formatted without scaling, and the employee count is formatted as an
 * integer. RefinitivSnapshotGeneralInfoParser.parse builds instances from the "co-general-info"
 * source object.
 */
package com.cylania.tw.refinitiv;

import androidx.annotation.NonNull;

import tasty.common.util.NullSafeUtil;

public final class RefinitivSnapshotGeneralInfo {
    private final String companyStatus;
    private final String companyTypeValue;
    private final String companyTypeCode;
    private final String lastModified;
    private final String latestAvailableAnnual;
    private final String latestAvailableInterim;

    /**
     * Each "AsOf" pair separates a figure from its date. Only the share and employee figures are
     * numerically formatted; every date stays as source text.
     */
    private final String sharesAsOfValue;
    private final String sharesAsOfDate;
    private final String totalFloat;
    private final String reportingCurrency;
    private final String mostRecentExchangeAsOfValue;
    private final String mostRecentExchangeAsOfDate;
    private final String employeesAsOfValue;
    private final String employeesAsOfDate;

    /**
     * Because formatting runs here, a non-empty but non-numeric share count, float or employee
     * count throws NumberFormatException and no instance is created.
     */
    public RefinitivSnapshotGeneralInfo(
            final String companyStatus,
            final String companyTypeValue,
            final String companyTypeCode,
            final String lastModified,
            final String latestAvailableAnnual,
            final String latestAvailableInterim,
            final String sharesAsOfValue,
            final String sharesAsOfDate,
            final String totalFloat,
            final String reportingCurrency,
            final String mostRecentExchangeAsOfValue,
            final String mostRecentExchangeAsOfDate,
            final String employeesAsOfValue,
            final String employeesAsOfDate
    ) {
        this.companyStatus = NullSafeUtil.orDefault(companyStatus, "--");
        this.companyTypeValue = NullSafeUtil.orDefault(companyTypeValue, "--");
        this.companyTypeCode = NullSafeUtil.orDefault(companyTypeCode, "--");
        this.lastModified = NullSafeUtil.orDefault(lastModified, "--");
        this.latestAvailableAnnual = NullSafeUtil.orDefault(latestAvailableAnnual, "--");
        this.latestAvailableInterim = NullSafeUtil.orDefault(latestAvailableInterim, "--");
        // formatMagnitudeWithoutMultiplier treats the figure as a whole count, unlike forecast
        // sales, which are scaled by one million. For example, "1500000.7" becomes 1500000.
        this.sharesAsOfValue = RefinitivSnapshotFormatter.formatMagnitudeWithoutMultiplier(sharesAsOfValue);
        this.sharesAsOfDate = NullSafeUtil.orDefault(sharesAsOfDate, "--");
        this.totalFloat = RefinitivSnapshotFormatter.formatMagnitudeWithoutMultiplier(totalFloat);
        this.reportingCurrency = NullSafeUtil.orDefault(reportingCurrency, "--");
        // The most recent exchange value is kept as text and is not numerically formatted.
        this.mostRecentExchangeAsOfValue = NullSafeUtil.orDefault(mostRecentExchangeAsOfValue, "--");
        this.mostRecentExchangeAsOfDate = NullSafeUtil.orDefault(mostRecentExchangeAsOfDate, "--");
        // formatInteger uses Long.parseLong, so an employee count written with a decimal point,
        // such as "250.0", throws.
        this.employeesAsOfValue = RefinitivSnapshotFormatter.formatInteger(employeesAsOfValue);
        this.employeesAsOfDate = NullSafeUtil.orDefault(employeesAsOfDate, "--");
    }

    /**
     * The getters do no work on read and return the values fixed in the constructor.
     */
    public @NonNull
    String getCompanyStatus() {
        return companyStatus;
    }

    public @NonNull
    String getCompanyTypeValue() {
        return companyTypeValue;
    }

    public @NonNull
    String getCompanyTypeCode() {
        return companyTypeCode;
    }

    public @NonNull
    String getLastModified() {
        return lastModified;
    }

    public @NonNull
    String getLatestAvailableAnnual() {
        return latestAvailableAnnual;
    }

    public @NonNull
    String getLatestAvailableInterim() {
        return latestAvailableInterim;
    }

    public @NonNull
    String getSharesAsOfValue() {
        return sharesAsOfValue;
    }

    public @NonNull
    String getSharesAsOfDate() {
        return sharesAsOfDate;
    }

    public @NonNull
    String getTotalFloat() {
        return totalFloat;
    }

    public @NonNull
    String getReportingCurrency() {
        return reportingCurrency;
    }

    public @NonNull
    String getMostRecentExchangeAsOfValue() {
        return mostRecentExchangeAsOfValue;
    }

    public @NonNull
    String getMostRecentExchangeAsOfDate() {
        return mostRecentExchangeAsOfDate;
    }

    public @NonNull
    String getEmployeesAsOfValue() {
        return employeesAsOfValue;
    }

    public @NonNull
    String getEmployeesAsOfDate() {
        return employeesAsOfDate;
    }
}
