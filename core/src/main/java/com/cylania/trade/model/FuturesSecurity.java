// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.Date;

/**
 * A futures security: either a bare product root ("/ES") or a full contract ("/ESZ3") with its
 * month code, year and expiration.
 */
public class FuturesSecurity extends Security {
    private final String monthCode;
    private final int year;
    private final String streamerExchangeCode;

    private FuturesSecurity(Builder builder, String monthCode, int year, String streamerExchangeCode) {
        super(builder);
        this.monthCode = monthCode;
        this.year = year;
        this.streamerExchangeCode = streamerExchangeCode;
    }

    /**
     * The product root alone; its symbol is its root symbol.
     */
    public static FuturesSecurity rootOnly(String rootSymbol) {
        return new FuturesSecurity(build(rootSymbol, AssetType.FUTURES).setRootSymbol(rootSymbol), null, 0, null);
    }

    public static FuturesSecurity fullContract(String symbol, String rootSymbol, Date expirationDate,
                                               String monthCode, int year) {
        return fullContract(symbol, rootSymbol, expirationDate, monthCode, year, null);
    }

    /**
     * A full contract with the exchange code the quote feed appends to its symbol.
     */
    public static FuturesSecurity fullContract(String symbol, String rootSymbol, Date expirationDate,
                                               String monthCode, int year, String streamerExchangeCode) {
        return new FuturesSecurity(build(symbol, AssetType.FUTURES).setRootSymbol(rootSymbol)
                .setExpirationDate(expirationDate), monthCode, year, streamerExchangeCode);
    }

    /**
     * True for a bare product root that names no contract month.
     */
    public boolean isRootOnly() {
        return null == monthCode;
    }

    public String getMonthCode() {
        return monthCode;
    }

    public int getYear() {
        return year;
    }

    public String getStreamerExchangeCode() {
        return streamerExchangeCode;
    }
}
