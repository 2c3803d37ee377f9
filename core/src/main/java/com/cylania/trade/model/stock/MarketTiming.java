// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model.stock;

/**
 * When earnings are reported relative to the trading session.
 */
public enum MarketTiming {
    BEFORE, DURING, AFTER, UNKNOWN
}
