/*
 * Turns bond detail responses into BondDetails, either one per item of an items array or singly
 * from a data field. The symbol is always converted with the BOND asset type rather than a type
 * read from the response.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.BondDetails;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.util.TwSymbolUtil;

import java.util.List;

public enum TwBondDetailsParser {
    $;

    public static List<BondDetails> parseDetailsList(SourceHelper response) {
        return TwParseUtil.parseItemsArray(response, TwBondDetailsParser::parseDetails);
    }

    public static BondDetails parseDetails(SourceHelper response) {
        SourceHelper helper = TwParseUtil.getDataField(response);
        // The face value is read as a double, and the maturity date as a date without time.
        return BondDetails.create(
                TwSymbolUtil.toSecurity(helper.getString("symbol"), AssetType.BOND),
                helper.getBoolean("active"),
                helper.get("description"),
                helper.getDouble("face-value"),
                helper.getString("instrument-sub-type"),
                helper.getDate("maturity-date"),
                helper.getString("issuer")
        );
    }
}
