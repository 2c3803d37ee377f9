/*
 * Adds the single symbol parameter that a request needs for a security, choosing both the key and
 * the value by asset type.
 */
package com.cylania.tw.util;

import com.cylania.net.RequestParameters;
import com.cylania.trade.model.Security;

public enum TwRequestParameterUtil {
    $;

    public static void addSymbol(Security security, RequestParameters parameters) {
        if (null != security) {
            boolean isUnderlyingFutures = security.getAssetType().isUnderlyingFutures();
            String symbolKey;
            String symbol;
            // Futures underlyings are sent by root symbol under "futures-symbol", and everything
            // else by full symbol under "underlying-symbol". A null security adds nothing.
            if (isUnderlyingFutures) {
                symbolKey = "futures-symbol";
                symbol = security.getRootSymbol();
            } else {
                symbolKey = "underlying-symbol";
                symbol = security.getSymbol();
            }
            parameters.add(symbolKey, symbol);
        }
    }
}
