// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * Direction of a holding: long (owned) or short (owed).
 */
public enum PositionType {
    LONG, SHORT;

    /**
     * Reads the server form "Long" or "Short"; null and any other text give null.
     */
    public static PositionType parse(String value) {
        if ("Long".equals(value)) {
            return LONG;
        }
        if ("Short".equals(value)) {
            return SHORT;
        }
        return null;
    }
}
