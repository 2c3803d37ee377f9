// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.common;

/**
 * A percentage, held as its decimal: 12.5% is 0.125. NaN stands for an unknown value.
 */
public final class Percent {

    public static final Percent NaN = new Percent(Double.NaN);

    private final double decimal;

    private Percent(double decimal) {
        this.decimal = decimal;
    }

    public static Percent fromDecimal(double decimal) {
        return new Percent(decimal);
    }

    /**
     * 12.5 gives 12.5%.
     */
    public static Percent fromPercent(double percent) {
        return new Percent(percent / 100);
    }

    /**
     * True for a percent that is neither null nor NaN.
     */
    public static boolean isPresent(Percent percent) {
        return null != percent && !Double.isNaN(percent.decimal);
    }

    public double getDecimal() {
        return decimal;
    }

    /**
     * This percent of value.
     */
    public double multiply(double value) {
        return decimal * value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Percent && Double.compare(decimal, ((Percent) o).decimal) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(decimal);
    }
}
