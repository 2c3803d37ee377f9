// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cylania.dx.model.CandleEvent;
import com.cylania.dx.model.FeedOrder;
import com.cylania.trade.model.orderbook.OrderBook;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

class OrderBookTest {

    @Test
    void ordersOfSubscribedSourcesBuildLevelsAndCandlesAddVolumeOnFlush() {
        OrderBook book = new OrderBook(new RunLoop("order-book-test"), Security.stock("AAPL"));
        // Only orders from the NTV source count, so the order from OTHER with size 999 must leave
        // the 100.00 ask at 50.
        book.setFeedOrderSources(Set.of("NTV"));
        // Both calls must land on the one 100.00 level, since the level list holds only three
        // prices.
        book.ensureDomOrder(100.00);
        book.ensureDomOrder(99.99 + 0.01);
        // Order id 1 is sent again at 99.98 with size 200, so it replaces its earlier entry: 99.99
        // keeps a level but shows bid size 0.
        book.handleFeedOrder(new FeedOrder("AAPL", "NTV", 1, FeedOrder.Side.BUY, 99.99, 300, 0));
        book.handleFeedOrder(new FeedOrder("AAPL", "NTV", 1, FeedOrder.Side.BUY, 99.98, 200, 0));
        book.handleFeedOrder(new FeedOrder("AAPL", "NTV", 2, FeedOrder.Side.SELL, 100.00, 50, 0));
        book.handleFeedOrder(new FeedOrder("AAPL", "OTHER", 3, FeedOrder.Side.SELL, 100.00, 999, 0));
        // The candle's close of 100.00 and volume 1200 are queued, not applied, so the level's
        // volume stays 0 until the flush.
        book.handleNewHistoricalCandle(new CandleEvent("AAPL{=1m}", 0, 99, 101, 98, 100.00, 1200));

        List<OrderBook.Level> levels = book.getLevels();
        assertEquals(List.of(100.00, 99.99, 99.98), levels.stream().map(OrderBook.Level::getPrice).toList());
        assertEquals(50, levels.get(0).getAskSize());
        assertEquals(0, levels.get(1).getBidSize());
        assertEquals(200, levels.get(2).getBidSize());
        assertEquals(0, levels.get(0).getVolume());

        // The flush books the queued candle volume on the 100.00 level.
        book.flushCandleEventQueue();
        // Resending order 2 with size 0 removes its ask while the volume from the candle stays.
        book.handleFeedOrder(new FeedOrder("AAPL", "NTV", 2, FeedOrder.Side.SELL, 100.00, 0, 0));
        assertEquals(1200, book.getLevels().get(0).getVolume());
        assertEquals(0, book.getLevels().get(0).getAskSize());
        // Levels read before keep the sizes they had then.
        assertEquals(50, levels.get(0).getAskSize());
        // A reset drops every level, including the ones added by ensureDomOrder.
        book.resetOrderBook();
        assertEquals(List.of(), book.getLevels());
    }
}
