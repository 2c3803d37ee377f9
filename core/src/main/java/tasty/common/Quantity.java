// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.common;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * An exact, possibly fractional quantity.
 */
public final class Quantity {

    /**
     * Shared instances; value is final and BigDecimal is immutable, so no operation changes them.
     */
    public static final Quantity ZERO = new Quantity(BigDecimal.ZERO);
    public static final Quantity ONE = new Quantity(BigDecimal.ONE);

    private final BigDecimal value;

    private Quantity(BigDecimal value) {
        this.value = value;
    }

    /**
     * Parses a decimal string such as "2" or "0.25"; null gives null.
     */
    public static Quantity from(String value) {
        // Trims before parsing; text that is not a decimal makes the BigDecimal constructor throw
        // NumberFormatException.
        return null == value ? null : new Quantity(new BigDecimal(value.trim()));
    }

    /**
     * Only a null check: ZERO counts as present.
     */
    public static boolean isPresent(Quantity quantity) {
        return null != quantity;
    }

    public Quantity add(Quantity other) {
        // Exact BigDecimal arithmetic with no rounding: 0.25 plus 1 gives 1.25.
        return new Quantity(value.add(other.value));
    }

    public Quantity subtract(Quantity other) {
        return new Quantity(value.subtract(other.value));
    }

    public Quantity multiply(Quantity other) {
        return new Quantity(value.multiply(other.value));
    }

    public boolean isGreaterThan(Quantity other) {
        return value.compareTo(other.value) > 0;
    }

    public double toDouble() {
        return value.doubleValue();
    }

    /**
     * With thousands separators and no trailing zeros, e.g. "1,500" or "0.25".
     */
    public String toHumanString() {
        DecimalFormat format = new DecimalFormat("#,##0.#", DecimalFormatSymbols.getInstance(Locale.US));
        // Fraction digits follow the scale, but trailing zeros still drop, so 0.250 gives "0.25";
        // a negative scale such as 1E+3 clamps to 0, giving "1,000".
        format.setMaximumFractionDigits(Math.max(0, value.scale()));
        return format.format(value);
    }

    @Override
    public boolean equals(Object o) {
        // compareTo ignores scale, so 2 equals 2.00; hashCode strips trailing zeros so that equal
        // values hash alike.
        return o instanceof Quantity && value.compareTo(((Quantity) o).value) == 0;
    }

    @Override
    public int hashCode() {
        return value.stripTrailingZeros().hashCode();
    }

    @Override
    public String toString() {
        // Plain notation, so 1E+3 prints as "1000".
        return value.toPlainString();
    }
}
