/*
 * Static helpers that read common fields from a source: id, account number, description,
 * underlying symbol and instrument. ORDER_CHAIN_CREATOR combines them with "nodes-size" to build a
 * new OrderChain, whose nodes OrderChainParser fills in later.
 */
package com.cylania.tw.orderchain.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.orderchain.OrderChain;

import java.util.function.Function;

public enum Util {
    $;

    static String getDescription(final SourceHelper helper) {
        return helper.get("description");
    }

    public static String getId(SourceHelper helper) {
        return helper.get("id");
    }

    public static String getAccountNumber(final SourceHelper helper) {
        return helper.get("account-number");
    }


    public static Security getUnderlying(final SourceHelper helper) {
        // The underlying is parsed from its symbol alone, while getInstrument needs the symbol
        // plus the instrument type.
        return TwSymbolUtil.INSTANCE.parse(helper.get("underlying-symbol"));
    }

    public static Security getInstrument(final SourceHelper helper) {
        return TwSymbolUtil.toSecurity(helper.get("symbol"), helper.get("instrument-type"));
    }

    public static final Function<SourceHelper, OrderChain> ORDER_CHAIN_CREATOR = new Function<SourceHelper, OrderChain>() {
        @Override
        public OrderChain apply(final SourceHelper source) {
            final String id = Util.getId(source);
            final String accountNumber = Util.getAccountNumber(source);
            final String description = Util.getDescription(source);
            final Security underlyingSecurity = Util.getUnderlying(source);
            // "nodes-size" is read as an int and passed to the OrderChain constructor with the
            // other fields.
            final int nodeSize = source.getInt("nodes-size");
            return new OrderChain(id, accountNumber, underlyingSecurity, nodeSize, description);
        }
    };

}
