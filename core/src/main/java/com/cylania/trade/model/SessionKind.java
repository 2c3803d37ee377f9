// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * A trading session of the day: regular hours, extended hours or overnight.
 */
public enum SessionKind {
    REGULAR("Regular"), EXTENDED("Extended"), OVERNIGHT("Overnight");

    private final String identifier;

    SessionKind(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Reads the server identifier; null and unknown text give null.
     */
    public static SessionKind parse(String identifier) {
        for (SessionKind kind : values()) {
            if (kind.identifier.equals(identifier)) {
                return kind;
            }
        }
        return null;
    }
}
