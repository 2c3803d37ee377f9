/*
 * Builds a RefinitivSnapshotContactInfo from the "contact-info" child of a snapshot source. It
 * returns null when that field is absent, so callers get null rather than an empty object.
 */
package com.cylania.tw.refinitiv;

import com.cylania.mapping.SourceHelper;

public enum RefinitivSnapshotContactInfoParser {
    $;

    static RefinitivSnapshotContactInfo parse(SourceHelper data) {
        if (!data.hasField("contact-info")) {
            return null;
        }

        final SourceHelper contactInfo = data.getChild("contact-info");
        // Seven address and phone strings are passed positionally, so their order must match the
        // constructor's parameter order.
        return new RefinitivSnapshotContactInfo(
                contactInfo.getString("street-one"),
                contactInfo.getString("city"),
                contactInfo.getString("state-region"),
                contactInfo.getString("postal-code"),
                contactInfo.getString("country-code"),
                contactInfo.getString("country"),
                contactInfo.getString("phone-number")
        );
    }
}
