/*
 * Builds a BondPricingSnapshot from a pricing response's data field plus a caller-supplied
 * security entry. An optional BondDetails supplies the maturity date when given, and null is used
 * otherwise.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.BondDetails;
import com.cylania.model.BondPricingSnapshot;
import com.cylania.trade.model.SecurityEntry;

import tasty.common.Percent;

public enum TwBondPricingSnapshotParser {
    $;

    public static BondPricingSnapshot parsePricingSnapshot(SourceHelper response, SecurityEntry securityEntry, BondDetails bondDetails) {
        SourceHelper helper = TwParseUtil.getDataField(response);
        // Sizes arrive as doubles and are rounded to the nearest long, so 2.5 becomes 3. Yields
        // and percentage prices arrive in percent units and go through Percent.fromPercent, so
        // 4.25 means 4.25 percent.
        return BondPricingSnapshot.create(
                securityEntry,
                null != bondDetails ? bondDetails.getMaturityDate() : null,
                helper.getDateTime("timestamp"),
                helper.getDouble("ask"),
                Math.round(helper.getDouble("ask-size")),
                Math.round(helper.getDouble("ask-min-size")),
                Percent.fromPercent(helper.getDouble("ask-yield-to-maturity")),
                Percent.fromPercent(helper.getDouble("ask-percentage-price")),
                helper.getDouble("bid"),
                Math.round(helper.getDouble("bid-size")),
                Math.round(helper.getDouble("bid-min-size")),
                Percent.fromPercent(helper.getDouble("bid-yield-to-maturity")),
                Percent.fromPercent(helper.getDouble("bid-percentage-price"))
        );
    }
}
