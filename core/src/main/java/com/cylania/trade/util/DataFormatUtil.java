// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util;

import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;

import tasty.common.Percent;
import tasty.common.Quantity;

/**
 * Display text of market data and positions. A missing value (null or NaN) shows as "--".
 */
public enum DataFormatUtil {
    $;

    static final String MISSING = "--";

    /**
     * IV rank as a number of percent with one decimal: 0.452 gives "45.2".
     */
    public static String ivRank(Percent rank) {
        return isMissing(rank) ? MISSING : String.format("%.1f", rank.getDecimal() * 100);
    }

    /**
     * IV index in percent with one decimal: 0.321 gives "32.1%".
     */
    public static String ivIndex(Percent index) {
        return isMissing(index) ? MISSING : String.format("%.1f%%", index.getDecimal() * 100);
    }

    /**
     * Two decimals: "12.35", "-0.50".
     */
    public static String delta(double delta) {
        return Double.isNaN(delta) ? MISSING : String.format("%.2f", delta);
    }

    public static String theta(double theta) {
        return Double.isNaN(theta) ? MISSING : String.format("%.2f", theta);
    }

    /**
     * The quantity, negative for a short position: short 10 gives "-10". The security does not
     * change the text.
     */
    public static String quantity(Quantity quantity, PositionType positionType, Security security) {
        if (null == quantity) {
            return MISSING;
        }
        return (PositionType.SHORT == positionType ? "-" : "") + quantity.toHumanString();
    }

    private static boolean isMissing(Percent percent) {
        return null == percent || Double.isNaN(percent.getDecimal());
    }
}
