// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.marketmetrics;

import com.cylania.trade.model.Quote;

import java.util.Collection;

/**
 * Streams market metrics onto the quotes of underlyings.
 */
public interface MarketMetricsStreamer {
    /**
     * Keeps the metrics of these quotes' securities updated from now on.
     */
    void subscribeToQuotes(Collection<? extends Quote> quotes);
}
