// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * Where an order stands. Filled, canceled, rejected, expired, removed and partially removed
 * orders are done (end states); pending, working and other orders may still change.
 */
public enum OrderStatusState {
    PENDING(false), WORKING(false), FILLED(true), CANCELED(true), REJECTED(true), EXPIRED(true),
    REMOVED(true), PARTIALLY_REMOVED(true), OTHER(false);

    private final boolean endState;

    OrderStatusState(boolean endState) {
        this.endState = endState;
    }

    /**
     * True when the order can no longer fill or change.
     */
    public boolean isEndState() {
        return endState;
    }

    /**
     * Reads the server status text; every in-flight status is PENDING. Null and unknown text give
     * null.
     */
    public static OrderStatusState parse(String status) {
        if (null == status) {
            return null;
        }
        switch (status) {
            case "Contingent":
            case "Waiting":
            case "Received":
            case "Routed":
            case "Placed":
            case "In Flight":
            case "Replace Requested":
            case "Cancel Requested":
                return PENDING;
            case "Live":
                return WORKING;
            case "Filled":
                return FILLED;
            case "Cancelled":
                return CANCELED;
            case "Rejected":
                return REJECTED;
            case "Expired":
                return EXPIRED;
            case "Removed":
                return REMOVED;
            case "Partially Removed":
                return PARTIALLY_REMOVED;
            case "Term":
                return OTHER;
            default:
                return null;
        }
    }
}
