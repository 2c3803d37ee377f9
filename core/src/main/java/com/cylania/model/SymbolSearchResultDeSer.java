// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.model;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.CurrencyPairSecurity;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;

import java.util.function.Function;

/**
 * Reads symbol search matches: "symbol", "description" and "options" (whether options are
 * listed). The security is the registered currency pair of the upper-cased symbol, else parsed
 * from it.
 */
public enum SymbolSearchResultDeSer {
    $;

    public static final Function<SourceHelper, SymbolSearchResult> PARSER = source -> {
        String symbol = source.get("symbol");
        Security pair = CurrencyPairSecurity.lookup(symbol.toUpperCase());
        Security security = null != pair ? pair : TwSymbolUtil.INSTANCE.parse(symbol.toUpperCase());
        return new SymbolSearchResult(symbol, source.get("description"), security.getAssetType(), security,
                source.getBoolean("options"));
    };
}
