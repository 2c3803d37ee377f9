// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.dx.model;

/**
 * One candle of a feed: its symbol (the feed symbol plus the candle attributes in braces, e.g.
 * "AAPL{=1m}"), start time, prices and volume.
 */
public final class CandleEvent {
    private final String eventSymbol;
    private final long time;
    private final double open;
    private final double high;
    private final double low;
    private final double close;
    private final double volume;

    public CandleEvent(String eventSymbol, long time, double open, double high, double low, double close, double volume) {
        this.eventSymbol = eventSymbol;
        this.time = time;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
    }

    public String getEventSymbol() {
        return eventSymbol;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getTime() {
        return time;
    }

    public double getOpen() {
        return open;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getClose() {
        return close;
    }

    public double getVolume() {
        return volume;
    }
}
