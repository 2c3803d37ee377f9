// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.model;

import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Security;

/**
 * One match of a symbol search: the symbol as found, its description, its security and whether
 * options are listed on it.
 */
public final class SymbolSearchResult {
    private final String symbol;
    private final String description;
    private final AssetType assetType;
    private final Security security;
    private final boolean hasOptions;

    public SymbolSearchResult(String symbol, String description, AssetType assetType, Security security, boolean hasOptions) {
        this.symbol = symbol;
        this.description = description;
        this.assetType = assetType;
        this.security = security;
        this.hasOptions = hasOptions;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getDescription() {
        return description;
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public Security getSecurity() {
        return security;
    }

    public boolean hasOptions() {
        return hasOptions;
    }

    @Override
    public String toString() {
        return symbol + " " + description;
    }
}
