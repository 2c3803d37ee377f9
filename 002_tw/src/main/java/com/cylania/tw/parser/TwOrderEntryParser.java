/*
 * Reads the order id from an order-entry response, or hands the response to TwErrorParser when it
 * carries an error child. The id is taken from the top level when an id field is present,
 * otherwise from the nested order object.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.OrderEntry;
import com.cylania.util.RequestStateModelParser;

public class TwOrderEntryParser implements RequestStateModelParser<OrderEntry> {
    public static final TwOrderEntryParser INSTANCE = new TwOrderEntryParser();

    @Override
    public void parse(OrderEntry target, SourceHelper source) {
        SourceHelper errorHelper = source.getChild("error");
        if (null == errorHelper) {
            SourceHelper orderHelper = extractOrderHelper(source);
            target.setOrderId(orderHelper.get("id"));
            // The target is marked loaded here, on the branch with no error child.
            target.setLoaded();
        } else {
            TwErrorParser.INSTANCE.parse(target, source);
        }
    }

    public SourceHelper extractOrderHelper(SourceHelper source) {
        if (source.hasField("id")) {
            return source;
        } else {
            return source.getChild("order");
        }
    }
}
