/*
 * Reads the "exchange" child of a snapshot source into a RefinitivSnapshotExchange, or returns
 * null when that field is absent. Null inner strings become "--" through the exchange's
 * constructor.
 */
package com.cylania.tw.refinitiv;

import com.cylania.mapping.SourceHelper;

public enum RefinitivSnapshotExchangeParser {
    $;

    static RefinitivSnapshotExchange parse(SourceHelper data) {
        if (!data.hasField("exchange")) {
            return null;
        }

        final SourceHelper exchange = data.getChild("exchange");
        return new RefinitivSnapshotExchange(
                exchange.getString("code"),
                exchange.getString("country"),
                exchange.getString("exchange-name")
        );
    }
}
