/*
 * Reads the "co-general-info" child of a source record and passes its fields, by hyphenated key,
 * to the RefinitivSnapshotGeneralInfo constructor. Numeric formatting is left to that constructor,
 * so every field is read here as a string.
 */
package com.cylania.tw.refinitiv;

import com.cylania.mapping.SourceHelper;

public enum RefinitivSnapshotGeneralInfoParser {
    $;

    static RefinitivSnapshotGeneralInfo parse(final SourceHelper source) {
        // A missing "co-general-info" field yields null, so callers must check for null.
        if (!source.hasField("co-general-info")) {
            return null;
        }
        final SourceHelper generalInfo = source.getChild("co-general-info");
        // The arguments are positional and all of type String, so any mismatch in order would
        // silently mislabel values.
        return new RefinitivSnapshotGeneralInfo(
                generalInfo.getString("company-status"),
                generalInfo.getString("company-type-value"),
                generalInfo.getString("company-type-code"),
                generalInfo.getString("last-modified"),
                generalInfo.getString("latest-available-annual"),
                generalInfo.getString("latest-available-interim"),
                generalInfo.getString("shares-as-of-value"),
                generalInfo.getString("shares-as-of-date"),
                generalInfo.getString("total-float"),
                generalInfo.getString("reporting-currency"),
                generalInfo.getString("most-recent-exchange-as-of-value"),
                generalInfo.getString("most-recent-exchange-as-of-date"),
                generalInfo.getString("employees-as-of-value"),
                generalInfo.getString("employees-as-of-date")
        );
    }
}
