/*
 * Writes a quote alert as JSON: the field name, the operator as a symbol, the threshold in both
 * raw and numeric form, and the security's symbol in the formats of TwSymbolUtil and DXSymbolUtil.
 */
package com.cylania.tw.serializer;

import com.cylania.dx.util.DXSymbolUtil;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.model.QuoteAlert;
import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;

public class TwQuoteAlertSerializer implements JsonObjectSerializer<QuoteAlert> {

public static final TwQuoteAlertSerializer INSTANCE = new TwQuoteAlertSerializer();

@Override
public void serialize(final QuoteAlert target, final JsonObjectBuilder builder) {
    final Security security = target.getSecurity();
    // getField() must be non-null here because name() is called on it.
    builder.put("field", target.getField().name())
           .put("operator", toString(target.getOperator()))
           .put("threshold", target.getThreshold())
           .put("threshold-numeric", target.getThresholdNumeric())
           .put("symbol", TwSymbolUtil.INSTANCE.translate(security))
           .put("dx-symbol", DXSymbolUtil.INSTANCE.translate(security));
}

/**
 * Only GreaterThan and LessThan map to ">" and "<"; a null or any other operator gives null.
 */
public static String toString(QuoteAlert.Operator operator) {
    if (null == operator) return null;

    switch (operator) {
        case GreaterThan: return ">";
        case LessThan: return "<";
        default: return null;
    }
}

}
