// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The kind of instrument a security is.
 */
public enum AssetType {
    STOCK, INDEX, OPTION, FUTURES, FUTURES_OPTION, CRYPTO, CURRENCY_PAIR, BOND, FIXED_INCOME, UNKNOWN;

    /**
     * The types that can be traded, so the server is told their instrument type.
     */
    public static final Set<AssetType> ACTIONABLE = Collections.unmodifiableSet(
            EnumSet.of(STOCK, OPTION, FUTURES, FUTURES_OPTION, CRYPTO, BOND, FIXED_INCOME));

    public boolean isStock() {
        return this == STOCK;
    }

    public boolean isOption() {
        return this == OPTION;
    }

    public boolean isFutures() {
        return this == FUTURES;
    }

    /**
     * A futures contract that options can be written on; the same as isFutures.
     */
    public boolean isUnderlyingFutures() {
        return this == FUTURES;
    }

    public boolean isFuturesOption() {
        return this == FUTURES_OPTION;
    }

    public boolean isCrypto() {
        return this == CRYPTO;
    }

    public boolean isBond() {
        return this == BOND;
    }

    /**
     * Bonds and other fixed income securities.
     */
    public boolean isFixedIncome() {
        return this == FIXED_INCOME || this == BOND;
    }

    /**
     * Equity and futures options.
     */
    public boolean isOptionLike() {
        return this == OPTION || this == FUTURES_OPTION;
    }

    /**
     * Anything an option could be written on: every known type that is not an option.
     */
    public boolean isUnderlyingLike() {
        return !isOptionLike() && this != UNKNOWN;
    }
}
