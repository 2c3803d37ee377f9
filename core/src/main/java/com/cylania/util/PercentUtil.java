// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import tasty.common.Percent;

public final class PercentUtil {

    private PercentUtil() {
    }

    /**
     * A percent number, with or without "%": "12.5" and "12.5%" give 12.5%. Anything else gives
     * Percent.NaN.
     */
    public static Percent parse(String text) {
        if (null == text) {
            return Percent.NaN;
        }
        String number = text.trim();
        if (number.endsWith("%")) {
            number = number.substring(0, number.length() - 1);
        }
        try {
            return Percent.fromPercent(Double.parseDouble(number));
        } catch (NumberFormatException e) {
            return Percent.NaN;
        }
    }
}
