/*
 * Builds the officer list from the "officers" array of a source record. It passes parseOfficer to
 * TwParseUtil.parseArray, which turns each element into a RefinitivSnapshotOfficer.
 */
package com.cylania.tw.refinitiv;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.tw.parser.TwParseUtil;

import java.util.Collections;
import java.util.List;

public enum RefinitivSnapshotOfficerParser {
    $;

    static List<RefinitivSnapshotOfficer> parseOfficers(final SourceHelper source) {
        if (!source.hasField("officers")) {
            // Unlike the other snapshot parsers, this returns an empty list when the field is
            // missing, not null. That list is immutable.
            return Collections.emptyList();
        }
        final SourceArrayHelper officersSource = source.getArray("officers");
        return TwParseUtil.parseArray(officersSource, RefinitivSnapshotOfficerParser::parseOfficer);
    }

    private static RefinitivSnapshotOfficer parseOfficer(final SourceHelper child) {
        // Rank is read as an int, while age is read as a string.
        return new RefinitivSnapshotOfficer(
                child.getString("age"),
                child.getString("first-name"),
                child.getString("middle-initial"),
                child.getString("last-name"),
                child.getInt("rank"),
                child.getString("title")
        );
    }
}
