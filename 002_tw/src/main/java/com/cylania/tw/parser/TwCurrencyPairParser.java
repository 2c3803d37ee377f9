package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.CurrencyPairSecurity;

/**
 * Sample /currency-pairs/API response:
 * <pre>
 *     {
 *       "data": {
 *         "items": [
 *           {
 *             "symbol": "GBP/CHF",
 *             "description": "GB Pound Sterling / Swiss Franc",
 *             "dx-symbol": "GBPCHF"
 *           },
 *         ]
 *       },
 *       "context": "/currency-pairs"
 *     }
 * </pre>
 */
public enum TwCurrencyPairParser {
    $;

    /**
     * Takes one item object, not the whole response. Unlike most parsers here, it does no
     * data-field unwrapping and no items iteration.
     */
    public static CurrencyPairSecurity parse(SourceHelper sourceHelper) {
        return new CurrencyPairSecurity(
                sourceHelper.get("symbol"),
                sourceHelper.get("description"),
                sourceHelper.get("dx-symbol"));
    }
}
