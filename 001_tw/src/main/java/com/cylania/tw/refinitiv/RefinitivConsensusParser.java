/*
 * Maps a source tree with hyphenated keys into a RefinitivConsensus. Counts are read as ints, and
 * the mean rating and valuation figures are read as strings.
 */
package com.cylania.tw.refinitiv;

import com.cylania.mapping.SourceHelper;

public enum RefinitivConsensusParser {
    $;

    public static RefinitivConsensus parse(SourceHelper data) {
        // Arguments are positional, so their order must match the constructor's parameter list
        // exactly. The rating band is derived by the constructor, not here.
        return new RefinitivConsensus(
                data.getInt("total-analysts"),
                data.getString("current-mean-rating"),
                data.getInt("buy"),
                data.getInt("hold"),
                data.getInt("sell"),
                data.getInt("strong-buy"),
                data.getInt("strong-sell"),
                data.getString("price-to-earnings-excluding-extra-items"),
                data.getString("earnings-per-share")
        );
    }
}
