/*
 * Gives order-chain entries a description that script callers read as a property, plus a shared
 * helper that labels futures-based entries by their expiry.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.Bouleable;
import com.cylania.boule.Key;
import com.cylania.trade.model.FuturesSecurity;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;

import jsinterop.annotations.JsProperty;

public interface HasDescription extends Bouleable {

    @JsProperty
    String getDescription();

    enum Property implements Key {
        description
    }

    /**
     * Returns null unless the asset type is underlying futures. In that case it casts the
     * underlying security to FuturesSecurity and returns its expiry month and year.
     */
    static String getFuturesEntryDescription(Security security) {
        if (!security.getAssetType().isUnderlyingFutures()) {
            return null;
        }
        return TwSymbolUtil.getFuturesExpirationMonthAndYear(
                (FuturesSecurity) security.getUnderlyingSecurity());
    }
}
