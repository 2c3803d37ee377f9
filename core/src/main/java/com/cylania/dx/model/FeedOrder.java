// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.dx.model;

/**
 * One order of a market-depth feed: which book (eventSymbol, source), which order (index), and its
 * side, price and size. An order with no size (0 or NaN) has been removed from the book.
 */
public final class FeedOrder {
    public enum Side { BUY, SELL }

    private final String eventSymbol;
    private final String source;
    private final long index;
    private final Side side;
    private final double price;
    private final double size;
    private final long time;

    public FeedOrder(String eventSymbol, String source, long index, Side side, double price, double size, long time) {
        this.eventSymbol = eventSymbol;
        this.source = source;
        this.index = index;
        this.side = side;
        this.price = price;
        this.size = size;
        this.time = time;
    }

    public String getEventSymbol() {
        return eventSymbol;
    }

    public String getSource() {
        return source;
    }

    public long getIndex() {
        return index;
    }

    public Side getSide() {
        return side;
    }

    public double getPrice() {
        return price;
    }

    public double getSize() {
        return size;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getTime() {
        return time;
    }

    public boolean isRemoved() {
        return Double.isNaN(size) || size == 0;
    }

    @Override
    public String toString() {
        return eventSymbol + " " + source + "#" + index + " " + side + " " + size + "@" + price;
    }
}
