/*
 * Treats two doubles as equal when they differ by at most 0.000001.
 */
package com.cylania.tw.riskcalculator;

class RiskCalcEqualityUtil {
    private static final double epsilon = 0.000001;

    static boolean closeTo(double value1, double value2) {
        return !(Math.abs(value1 - value2) > epsilon);
    }
}
