// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A liquidity pool that cash can be allocated to. The pools the server lists are registered once
 * and can then be found by symbol.
 */
public class LiquidityPoolSecurity extends Security {
    private static final Map<String, LiquidityPoolSecurity> REGISTERED = new ConcurrentHashMap<>();

    public LiquidityPoolSecurity(String symbol, AssetType assetType, String description) {
        super(build(symbol, assetType).setRootSymbol(symbol).setDescription(description));
    }

    public static void registerSecurities(List<LiquidityPoolSecurity> securities) {
        for (LiquidityPoolSecurity security : securities) {
            REGISTERED.put(security.getSymbol(), security);
        }
    }

    /**
     * The registered pool with this symbol, or null.
     */
    public static LiquidityPoolSecurity lookup(String symbol) {
        return null == symbol ? null : REGISTERED.get(symbol);
    }
}
