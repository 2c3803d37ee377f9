/*
 * Reads the reply to a complex order submission into a ComplexOrderEntry. An "error" child sends
 * the reply to TwErrorParser; otherwise the order id is taken from the order object. In both cases
 * the entry is marked loaded.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.ComplexOrderEntry;
import com.cylania.util.RequestStateParser;

public class TwComplexOrderEntryParser implements RequestStateParser<ComplexOrderEntry, SourceHelper> {
    public static final TwComplexOrderEntryParser INSTANCE = new TwComplexOrderEntryParser();

    private TwComplexOrderEntryParser() {
    }

    @Override
    public void parse(ComplexOrderEntry target, SourceHelper source) {
        SourceHelper errorHelper = source.getChild("error");
        if (null == errorHelper) {
            SourceHelper orderHelper = extractOrderHelper(source);
            target.setId(orderHelper.get("id"));
        } else {
            // The whole source is passed, not the "error" child.
            TwErrorParser.INSTANCE.parse(target, source);
        }

        target.setLoaded();
    }

    /**
     * Accepts either the order object itself, recognised by its "id" field, or a wrapper that
     * holds it under "complex-order".
     */
    public SourceHelper extractOrderHelper(SourceHelper source) {
        if (source.hasField("id")) {
            return source;
        } else {
            return source.getChild("complex-order");
        }
    }
}
