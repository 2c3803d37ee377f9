// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A currency pair such as "GBP/CHF", with the symbol the quote feed knows it by. The pairs the
 * server lists are registered once and can then be found by symbol.
 */
public class CurrencyPairSecurity extends Security {
    private static final Map<String, CurrencyPairSecurity> REGISTERED = new ConcurrentHashMap<>();

    private final String dxSymbol;

    public CurrencyPairSecurity(String symbol, String description, String dxSymbol) {
        super(build(symbol, AssetType.CURRENCY_PAIR).setRootSymbol(symbol).setDescription(description));
        this.dxSymbol = dxSymbol;
    }

    public String getDxSymbol() {
        return dxSymbol;
    }

    public static void register(List<CurrencyPairSecurity> pairs) {
        for (CurrencyPairSecurity pair : pairs) {
            REGISTERED.put(pair.getSymbol(), pair);
        }
    }

    /**
     * The registered pair with this symbol, or null.
     */
    public static CurrencyPairSecurity lookup(String symbol) {
        return null == symbol ? null : REGISTERED.get(symbol);
    }
}
