/*
 * Builds BondDetails from a fixed-income instrument response, either a single object or an items
 * array mapped entry by entry through parseFixedIncome.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.BondDetails;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;

import java.util.List;

public enum TwFixedIncomeParser {
    $
    ;

    public static List<BondDetails> parseFixedIncomeList(SourceHelper response) {
        return TwParseUtil.parseItemsArray(response, TwFixedIncomeParser::parseFixedIncome);
    }

    public static BondDetails parseFixedIncome(SourceHelper response) {
        final SourceHelper helper = TwParseUtil.getDataField(response);

        // The asset type is fixed to FIXED_INCOME instead of being read from the response.
        final Security security = TwSymbolUtil.toSecurity(helper.getString("symbol"), AssetType.FIXED_INCOME);
        // Arguments are positional, so their order must match BondDetails.create.
        return BondDetails.create(
                security,
                helper.getBoolean("active"),
                helper.get("description"),
                helper.getDouble("face-value"),
                helper.getString("security-type"),
                helper.getDate("maturity-date"),
                helper.getString("issuer")
        );
    }
}
