/*
 * Converts raw numeric strings into display text for the snapshot classes. When StringUtil.isEmpty
 * reports the input empty, each method returns "--" (or "--%" for percentages); otherwise it
 * delegates to NumberFormatUtil.
 */
package com.cylania.tw.refinitiv;

import com.cylania.util.NumberFormatUtil;
import com.cylania.util.PercentUtil;

import java.math.BigDecimal;
import java.util.OptionalDouble;

import tasty.common.Percent;
import tasty.common.util.StringUtil;

public enum RefinitivSnapshotFormatter {
    $;

    private static final int ONE_MILLION = 1000000;

    public static String formatMagnitude(String input) {
        if (StringUtil.isEmpty(input)) {
            return "--";
        }
        // Unparseable text gives "--" here rather than an exception, because parseDecimal reports
        // failure as an empty OptionalDouble.
        final OptionalDouble result = NumberFormatUtil.parseDecimal(input);
        if (!result.isPresent()) {
            return "--";
        }
        // The narrowing cast drops the fraction and saturates at the long limits. For example,
        // "0.0000015" scales to 1.5 and becomes 1.
        final long multipliedResult = (long) (result.getAsDouble() * ONE_MILLION);
        return NumberFormatUtil.magnitude(multipliedResult);
    }

    public static String formatMagnitudeWithoutMultiplier(String input) {
        if (StringUtil.isEmpty(input)) {
            return "--";
        }
        // Double.parseDouble throws NumberFormatException for non-numeric text, and "1234.9" is
        // truncated to 1234 before magnitude formatting.
        final long result = (long) Double.parseDouble(input);
        return NumberFormatUtil.magnitude(result);
    }

    public static String formatPercentage(String input) {
        if (StringUtil.isEmpty(input)) {
            return "--%";
        }
        final Percent parsedPercent = PercentUtil.parse(input);
        return NumberFormatUtil.percentWithFraction2(parsedPercent);
    }

    public static String formatPrecisionNumber(String input) {
        if (StringUtil.isEmpty(input)) {
            return "--";
        }
        // new BigDecimal throws NumberFormatException for text that is not a decimal number.
        final BigDecimal numericValue = new BigDecimal(input);
        return NumberFormatUtil.formatFixedPrecision(4, numericValue);
    }

    public static String formatPrecisionNumber2(String input) {
        if (StringUtil.isEmpty(input)) {
            return "--";
        }
        final BigDecimal numericValue = new BigDecimal(input);
        return NumberFormatUtil.formatFixedPrecision(2, numericValue);
    }

    public static String formatInteger(String input) {
        if (StringUtil.isEmpty(input)) {
            return "--";
        }
        // Long.parseLong rejects a decimal point, so "12.0" throws NumberFormatException.
        final long numericValue = Long.parseLong(input);
        return NumberFormatUtil.formatInteger(numericValue);
    }
}
