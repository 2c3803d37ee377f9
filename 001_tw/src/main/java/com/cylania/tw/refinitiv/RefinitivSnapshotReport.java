/*
 * Groups the parsed sections of one company snapshot: ratios, forecast, general, exchange, peer
 * and contact info, an officer list, the company name and two summary texts. All ten values are
 * set once in the constructor and returned unchanged by the getters, with no fallback applied. Any
 * of them can therefore be null, for example ratios when the source had no "ratios" field. The
 * officers list is kept by reference, so later changes made through the caller's list show up in
 * getOfficers.
 */
package com.cylania.tw.refinitiv;

import java.util.List;

public final class RefinitivSnapshotReport {

    private final RefinitivSnapshotRatios ratios;
    private final RefinitivSnapshotForecast forecast;
    private final String companyName;
    private final RefinitivSnapshotGeneralInfo generalInfo;
    private final RefinitivSnapshotExchange exchange;
    private final String businessSummary;
    private final String financialSummary;
    private final List<RefinitivSnapshotOfficer> officers;
    private final RefinitivSnapshotPeerInfo peerInfo;
    private final RefinitivSnapshotContactInfo contactInfo;

    /**
     * Called by RefinitivSnapshotReportParser in this argument order. The three String parameters
     * can be swapped without a compile error, so their positions have to be kept in step with the
     * parser.
     */
    public RefinitivSnapshotReport(final RefinitivSnapshotRatios ratios,
                                   final RefinitivSnapshotForecast forecast,
                                   final String companyName,
                                   final RefinitivSnapshotGeneralInfo generalInfo,
                                   final RefinitivSnapshotExchange exchange,
                                   final String businessSummary,
                                   final String financialSummary,
                                   final List<RefinitivSnapshotOfficer> officers,
                                   final RefinitivSnapshotPeerInfo peerInfo,
                                   final RefinitivSnapshotContactInfo contactInfo) {
        this.ratios = ratios;
        this.forecast = forecast;
        this.companyName = companyName;
        this.generalInfo = generalInfo;
        this.exchange = exchange;
        this.businessSummary = businessSummary;
        this.financialSummary = financialSummary;
        this.officers = officers;
        this.peerInfo = peerInfo;
        this.contactInfo = contactInfo;
    }

    public RefinitivSnapshotRatios getRatios() {
        return ratios;
    }

    public RefinitivSnapshotForecast getForecast() {
        return forecast;
    }

    public String getCompanyName() {
        return companyName;
    }

    public RefinitivSnapshotGeneralInfo getGeneralInfo() {
        return generalInfo;
    }

    public RefinitivSnapshotExchange getExchange() {
        return exchange;
    }

    public String getBusinessSummary() {
        return businessSummary;
    }

    public String getFinancialSummary() {
        return financialSummary;
    }

    /**
     * Returns the same list object that was passed to the constructor, not a copy.
     */
    public List<RefinitivSnapshotOfficer> getOfficers() {
        return officers;
    }

    public RefinitivSnapshotPeerInfo getPeerInfo() {
        return peerInfo;
    }

    public RefinitivSnapshotContactInfo getContactInfo() {
        return contactInfo;
    }
}
