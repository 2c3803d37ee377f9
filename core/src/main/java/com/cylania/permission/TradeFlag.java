// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.permission;

/**
 * Kinds of trading the platform configuration of a region allows or not.
 */
public enum TradeFlag {
    TRADE_CRYPTOCURRENCY_EQUITIES,
    TRADE_CRYPTOCURRENCY_EQUITIES_OPTION,
    TRADE_CRYPTOCURRENCY_FUTURES,
    TRADE_CRYPTOCURRENCY_UNDERLYING,
    TRADE_ETF,
    TRADE_ETF_OPTION,
    TRADE_FIXED_INCOME,
    TRADE_FX
}
