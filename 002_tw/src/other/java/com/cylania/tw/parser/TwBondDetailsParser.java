/*
 * Builds BondDetails from response data. parseDetailsList maps each element of the data's "items"
 * array through parseDetails. parseDetails reads the active flag, description, face value,
 * sub-type, maturity date and symbol.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.model.BondDetails;

import java.util.Date;
import java.util.List;

public enum TwBondDetailsParser {
    $;

    public static List<BondDetails> parseDetailsList(SourceHelper response) {
        SourceArrayHelper items = TwParseUtil.getDataField(response).getArray("items");
        return TwParseUtil.parseArray(items, TwBondDetailsParser::parseDetails);
    }

    public static BondDetails parseDetails(SourceHelper response) {
        // getDataField is applied here as well, so the same method handles a single-bond response
        // and each element passed in by parseDetailsList.
        SourceHelper helper = TwParseUtil.getDataField(response);
        boolean active = helper.getBoolean("active");
        String description = helper.get("description");
        double faceValue = helper.getDouble("face-value");
        String type = helper.getString("instrument-sub-type");
        // The maturity date is read with getDate and passed on as a java.util.Date.
        Date maturityDate = helper.getDate("maturity-date");
        String symbol = helper.getString("symbol");
        return BondDetails.create(symbol, active, description, faceValue, type, maturityDate);
    }
}
