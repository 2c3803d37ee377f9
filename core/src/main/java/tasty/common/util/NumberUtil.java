// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.common.util;

import java.math.BigDecimal;

public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * False for NaN and the infinities.
     */
    public static boolean isReal(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    public static boolean isZero(double value) {
        return value == 0;
    }

    /**
     * Zero at any scale, e.g. 0.00.
     */
    public static boolean isZero(BigDecimal value) {
        return value.signum() == 0;
    }
}
