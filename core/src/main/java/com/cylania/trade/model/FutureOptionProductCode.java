// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * The root symbol of a futures option product, such as the code of a weekly or end-of-month
 * series, as a value.
 */
public final class FutureOptionProductCode {
    private final String code;

    private FutureOptionProductCode(String code) {
        this.code = code;
    }

    /**
     * Null gives null.
     */
    public static FutureOptionProductCode parse(String code) {
        return null == code ? null : new FutureOptionProductCode(code);
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FutureOptionProductCode && code.equals(((FutureOptionProductCode) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return code;
    }
}
