// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.permission;

/**
 * Whether a security may be traded, or only viewed and why.
 */
public enum TradePermission {
    TRADE,
    /** The account is not enabled for it. */
    VIEW_ACCOUNT_RESTRICTED,
    /** The platform of the user's region does not allow it. */
    VIEW_REGION_RESTRICTED;

    public boolean isTrade() {
        return this == TRADE;
    }
}
