/*
 * Reads the "forecast" child of a source record and passes its fields, looked up by hyphenated
 * key, to the RefinitivSnapshotForecast constructor in parameter order. The enum's single constant
 * $ is not used here; the type only carries the static parse method.
 */
package com.cylania.tw.refinitiv;

import com.cylania.mapping.SourceHelper;

public enum RefinitivSnapshotForecastParser {
    $;

    static RefinitivSnapshotForecast parse(final SourceHelper source) {
        // A missing "forecast" field yields null rather than an empty forecast, so callers must
        // check for null.
        if (!source.hasField("forecast")) {
            return null;
        }
        final SourceHelper forecast = source.getChild("forecast");
        // The arguments are positional, so reordering keys here or parameters in the constructor
        // would silently swap values of the same type.
        return new RefinitivSnapshotForecast(
                forecast.getString("consensus-type"),
                forecast.getInt("fiscal-year"),
                forecast.getInt("fiscal-year-end-month"),
                forecast.getInt("interim-end-cal-year"),
                forecast.getInt("interim-end-month"),
                forecast.getString("earnings-basis"),
                forecast.getString("consensus-recommendation"),
                forecast.getString("target-price"),
                forecast.getString("projected-long-term-growth-rate"),
                forecast.getString("projected-price-to-earnings"),
                forecast.getString("projected-sales"),
                forecast.getString("projected-quarter-sales"),
                forecast.getString("projected-eps"),
                forecast.getString("projected-quarter-eps"),
                forecast.getString("projected-profit"),
                forecast.getString("projected-dps")
        );
    }
}
