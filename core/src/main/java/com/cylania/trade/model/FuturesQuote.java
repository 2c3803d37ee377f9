// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * The quote of a futures contract.
 */
public class FuturesQuote extends UnderlyingQuote {

    public FuturesQuote(Security security) {
        super(security);
    }
}
