// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.OptionalDouble;

import tasty.common.Percent;

/**
 * Number texts for display, US style: "1,234.56", "$1,234.56", "12.5%", "3.25M".
 */
public final class NumberFormatUtil {

    private static final String[] MAGNITUDES = {"", "K", "M", "B", "T"};

    private NumberFormatUtil() {
    }

    static DecimalFormat format(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    /**
     * Dollars and cents, the sign before the dollar sign: "-$1,234.50".
     */
    public static String currency(BigDecimal amount) {
        return (amount.signum() < 0 ? "-$" : "$") + format("#,##0.00").format(amount.abs());
    }

    public static String currency(double amount) {
        return currency(BigDecimal.valueOf(amount));
    }

    /**
     * An account balance, shown as currency.
     */
    public static String balance(BigDecimal amount) {
        return currency(amount);
    }

    /**
     * Exactly precision decimals, with thousands separators.
     */
    public static String formatFixedPrecision(int precision, BigDecimal value) {
        return format("#,##0" + (precision > 0 ? "." + "0".repeat(precision) : "")).format(value);
    }

    public static String formatInteger(long value) {
        return format("#,##0").format(value);
    }

    /**
     * Short form by thousands: 950 gives "950", 3250000 gives "3.25M", -1200000000 gives "-1.2B".
     */
    public static String magnitude(long value) {
        int unit = 0;
        BigDecimal scaled = BigDecimal.valueOf(value);
        while (unit < MAGNITUDES.length - 1 && scaled.abs().compareTo(BigDecimal.valueOf(1000)) >= 0) {
            scaled = scaled.movePointLeft(3);
            unit++;
        }
        return format("0.##").format(scaled) + MAGNITUDES[unit];
    }

    /**
     * The number in text, or empty when there is none.
     */
    public static OptionalDouble parseDecimal(String text) {
        try {
            return null == text ? OptionalDouble.empty() : OptionalDouble.of(Double.parseDouble(text.trim()));
        } catch (NumberFormatException e) {
            return OptionalDouble.empty();
        }
    }

    /**
     * One decimal: "12.5%".
     */
    public static String percentWithFraction(Percent percent) {
        return format("#,##0.0").format(percent.getDecimal() * 100) + "%";
    }

    /**
     * Two decimals: "12.35%".
     */
    public static String percentWithFraction2(Percent percent) {
        return format("#,##0.00").format(percent.getDecimal() * 100) + "%";
    }
}
