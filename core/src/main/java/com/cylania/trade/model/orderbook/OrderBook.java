// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model.orderbook;

import com.cylania.boule.BouleObject;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.dx.model.CandleEvent;
import com.cylania.dx.model.FeedOrder;
import com.cylania.trade.model.Security;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import tasty.runloop.RunLoop;

/**
 * The depth of market of one security: a ladder of price levels, each with the bid and ask size of
 * the feed orders resting there and the volume traded there. Only orders of the subscribed
 * sources count. Historical candles are queued and added to the ladder when it is flushed. Every
 * change fires one levels event, delivered on the run loop.
 */
public class OrderBook extends BouleObject {

    public enum Property implements Key {
        levels
    }

    /**
     * Prices are kept to this many parts of a unit, so steps added up in doubles meet exactly.
     */
    private static final double PRICE_SCALE = 1e8;

    private final RunLoop runLoop;
    private final Security security;
    private final TreeMap<Long, Level> levels = new TreeMap<>(Collections.reverseOrder());
    private final Map<String, FeedOrder> orders = new HashMap<>();
    private final List<CandleEvent> candleEventQueue = new ArrayList<>();
    private Set<String> feedOrderSources = Collections.emptySet();

    public OrderBook(RunLoop runLoop, Security security) {
        this.runLoop = runLoop;
        this.security = security;
    }

    public Security getSecurity() {
        return security;
    }

    public Set<String> getFeedOrderSources() {
        return feedOrderSources;
    }

    public void setFeedOrderSources(Set<String> feedOrderSources) {
        this.feedOrderSources = feedOrderSources;
    }

    /**
     * The price levels, highest price first.
     */
    public synchronized List<Level> getLevels() {
        List<Level> copy = new ArrayList<>(levels.size());
        for (Level level : levels.values()) {
            Level snapshot = new Level(level.price);
            snapshot.bidSize = level.bidSize;
            snapshot.askSize = level.askSize;
            snapshot.volume = level.volume;
            copy.add(snapshot);
        }
        return copy;
    }

    /**
     * Adds an empty level at the price unless there is one.
     */
    public synchronized Level ensureDomOrder(double price) {
        return levels.computeIfAbsent(toKey(price), key -> new Level(key / PRICE_SCALE));
    }

    /**
     * Applies one feed order: it replaces the order with the same source and index, and an order
     * without size leaves the book. Orders of sources not subscribed are ignored.
     */
    public void handleFeedOrder(FeedOrder feedOrder) {
        if (!feedOrderSources.contains(feedOrder.getSource())) {
            return;
        }
        synchronized (this) {
            String id = feedOrder.getSource() + "#" + feedOrder.getIndex();
            FeedOrder previous = feedOrder.isRemoved() ? orders.remove(id) : orders.put(id, feedOrder);
            if (null != previous) {
                ensureDomOrder(previous.getPrice()).add(previous.getSide(), -previous.getSize());
            }
            if (!feedOrder.isRemoved()) {
                ensureDomOrder(feedOrder.getPrice()).add(feedOrder.getSide(), feedOrder.getSize());
            }
        }
        changed();
    }

    /**
     * Queues a candle until the next flush.
     */
    public synchronized void handleNewHistoricalCandle(CandleEvent candleEvent) {
        candleEventQueue.add(candleEvent);
    }

    /**
     * Adds the volume of every queued candle to the level at its close price and empties the
     * queue.
     */
    public void flushCandleEventQueue() {
        synchronized (this) {
            if (candleEventQueue.isEmpty()) {
                return;
            }
            for (CandleEvent candle : candleEventQueue) {
                if (!Double.isNaN(candle.getVolume())) {
                    ensureDomOrder(candle.getClose()).volume += candle.getVolume();
                }
            }
            candleEventQueue.clear();
        }
        changed();
    }

    /**
     * Empties the book: levels, orders and queued candles.
     */
    public void resetOrderBook() {
        synchronized (this) {
            levels.clear();
            orders.clear();
            candleEventQueue.clear();
        }
        changed();
    }

    private static long toKey(double price) {
        return Math.round(price * PRICE_SCALE);
    }

    private void changed() {
        runLoop.next(() -> {
            ChangeEvent event = willTrigger(Property.levels, null, getLevels());
            trigger(event);
        });
    }

    /**
     * One price of the ladder.
     */
    public static final class Level {
        private final double price;
        private double bidSize;
        private double askSize;
        private double volume;

        Level(double price) {
            this.price = price;
        }

        void add(FeedOrder.Side side, double size) {
            if (FeedOrder.Side.BUY == side) {
                bidSize += size;
            } else {
                askSize += size;
            }
        }

        public double getPrice() {
            return price;
        }

        public double getBidSize() {
            return bidSize;
        }

        public double getAskSize() {
            return askSize;
        }

        public double getVolume() {
            return volume;
        }
    }
}
