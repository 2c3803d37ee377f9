// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import com.cylania.trade.model.FractionalQuantityScaleHelper;
import com.cylania.trade.model.Security;

import java.math.BigDecimal;
import java.math.RoundingMode;

import tasty.common.Quantity;

/**
 * Writes quantities with the decimals the registered scales allow: the scale of the security,
 * else that of its asset type.
 */
public final class FractionalQuantityUtil {

    private static volatile FractionalQuantityScaleHelper scales;

    private FractionalQuantityUtil() {
    }

    public static void register(FractionalQuantityScaleHelper helper) {
        scales = helper;
    }

    /**
     * The quantity with thousands separators, cut down to the allowed decimals; all its decimals
     * when no scale is known for the security.
     */
    public static String stringify(Security security, Quantity quantity) {
        FractionalQuantityScaleHelper helper = scales;
        FractionalQuantityScaleHelper.Entry entry = null;
        if (null != helper) {
            entry = helper.getAllSecurityScales().get(security);
            if (null == entry) {
                entry = helper.getAllAssetTypeScales().get(security.getAssetType());
            }
        }
        if (null == entry) {
            return quantity.toHumanString();
        }
        int decimals = entry.getMaximumIncrementPrecision();
        BigDecimal value = new BigDecimal(quantity.toString()).setScale(decimals, RoundingMode.DOWN);
        return Quantity.from(value.stripTrailingZeros().toPlainString()).toHumanString();
    }
}
