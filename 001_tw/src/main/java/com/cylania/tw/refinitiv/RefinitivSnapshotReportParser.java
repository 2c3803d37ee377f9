/*
 * Assembles a RefinitivSnapshotReport from one source record. It hands the same top-level source
 * to each section parser and reads three strings directly.
 */
package com.cylania.tw.refinitiv;

import com.cylania.mapping.SourceHelper;

public enum RefinitivSnapshotReportParser {

    $;

    /**
     * The argument order matches the report constructor. Each section parser decides what a
     * missing section yields, for example null for ratios.
     */
    public static RefinitivSnapshotReport parse(final SourceHelper source) {
        return new RefinitivSnapshotReport(RefinitivSnapshotRatiosParser.parse(source),
                RefinitivSnapshotForecastParser.parse(source),
                source.getString("company-name"),
                RefinitivSnapshotGeneralInfoParser.parse(source),
                RefinitivSnapshotExchangeParser.parse(source),
                source.getString("business-summary"),
                source.getString("financial-summary"),
                RefinitivSnapshotOfficerParser.parseOfficers(source),
                RefinitivSnapshotPeerInfoParser.parse(source),
                RefinitivSnapshotContactInfoParser.parse(source));
    }
}
