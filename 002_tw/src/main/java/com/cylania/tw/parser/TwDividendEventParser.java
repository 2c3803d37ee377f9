/*
 * Turns the items array inside a response's data field into dividend corporate events, one per
 * item. parse unwraps the array and hands each element to parseDividendEvent through the shared
 * array helper.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwCorporateEvent;
import com.cylania.tw.model.TwCorporateEventType;
import com.cylania.util.NumberFormatUtil;

import java.math.BigDecimal;
import java.util.List;

public enum TwDividendEventParser {
    $;

    public static List<TwCorporateEvent> parse(SourceHelper sourceHelper) {
        SourceArrayHelper items = TwParseUtil.getDataField(sourceHelper).getArray("items");
        return TwParseUtil.parseArray(items, TwDividendEventParser::parseDividendEvent);
    }

    private static TwCorporateEvent parseDividendEvent(SourceHelper sourceHelper) {
        // The exact amount becomes the event value; it is converted to double only to build the
        // currency-formatted label.
        BigDecimal dividendAmount = sourceHelper.getBigDecimal("amount");
        return new TwCorporateEvent(TwCorporateEventType.Dividend, sourceHelper.getDate("occurred-date"),
                "Dividend: " + NumberFormatUtil.currency(dividendAmount.doubleValue()), dividendAmount);
    }
}
