/*
 * Turns the items array inside a response's data field into earnings corporate events, one per
 * item. parse unwraps the array and passes each element to parseEarningsEvent through the shared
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

public enum TwEarningsEventParser {
    $;

    public static List<TwCorporateEvent> parse(SourceHelper sourceHelper) {
        SourceArrayHelper items = TwParseUtil.getDataField(sourceHelper).getArray("items");
        return TwParseUtil.parseArray(items, TwEarningsEventParser::parseEarningsEvent);
    }

    private static TwCorporateEvent parseEarningsEvent(SourceHelper sourceHelper) {
        // Earnings per share stays a BigDecimal for the event value; only the EPS label goes
        // through a double conversion.
        BigDecimal eps = sourceHelper.getBigDecimal("eps");
        return new TwCorporateEvent(TwCorporateEventType.Earnings, sourceHelper.getDate("occurred-date"),
                "EPS: " + NumberFormatUtil.currency(eps.doubleValue()), eps);
    }
}
