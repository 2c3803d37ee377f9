// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * The exchange a stock is listed on, by its market identifier code.
 */
public enum ListedMarket {
    NYSE("XNYS"), NASDAQ("XNAS"), NYSE_ARCA("ARCX"), NYSE_AMERICAN("XASE"), CBOE_BZX("BATS");

    private final String code;

    ListedMarket(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Null and unknown codes give null.
     */
    public static ListedMarket fromCode(String code) {
        for (ListedMarket market : values()) {
            if (market.code.equals(code)) {
                return market;
            }
        }
        return null;
    }
}
