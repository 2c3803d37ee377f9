/*
 * Builds a RefinitivSnapshotRatios from the "ratios" child of a source record, reading all 25
 * values by their hyphenated keys.
 */
package com.cylania.tw.refinitiv;

import com.cylania.mapping.SourceHelper;

public enum RefinitivSnapshotRatiosParser {
    /**
     * parse is static, so callers use the type name rather than this single constant.
     */
    $;

    /**
     * This method is package-private and is called by RefinitivSnapshotReportParser. It returns
     * null when the source has no "ratios" field, which leaves the report's ratios null. Otherwise
     * each string goes to the constructor exactly as getString returns it.
     */
    static RefinitivSnapshotRatios parse(final SourceHelper source) {
        if (!source.hasField("ratios")) {
            return null;
        }

        final SourceHelper ratios = source.getChild("ratios");
        // The arguments must follow the constructor's parameter order. Keys follow the source's
        // spelling, for example "ttm-cashflow-per-share" next to "quarterly-cash-flow-per-share",
        // so they have to be copied exactly.
        final RefinitivSnapshotRatios result = new RefinitivSnapshotRatios(ratios.getString("price-currency"),
                ratios.getString("reporting-currency"),
                ratios.getString("exchange-rate"),
                ratios.getString("latest-close-price"),
                ratios.getString("high-price"),
                ratios.getString("low-price"),
                ratios.getString("pricing-date"),
                ratios.getString("volume-10-day-avg"),
                ratios.getString("enterprise-value"),
                ratios.getString("market-cap"),
                ratios.getString("ttm-revenue"),
                ratios.getString("ttm-ebitda"),
                ratios.getString("ttm-net-income-available-to-common"),
                ratios.getString("ttm-eps-excluding-extra-items"),
                ratios.getString("ttm-revenue-per-share"),
                ratios.getString("quarterly-book-value-per-share"),
                ratios.getString("quarterly-cash-flow-per-share"),
                ratios.getString("ttm-cashflow-per-share"),
                ratios.getString("ttm-dividend-per-share"),
                ratios.getString("ttm-gross-margin"),
                ratios.getString("ttm-roe-percent"),
                ratios.getString("ttm-price-to-revenue-per-share"),
                ratios.getString("price-to-earnings-excluding-extra-items"),
                ratios.getString("price-to-book-value"),
                ratios.getString("number-of-employees"));

        return result;
    }
}
