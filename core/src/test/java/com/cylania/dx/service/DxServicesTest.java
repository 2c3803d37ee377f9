// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.dx.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.cylania.boule.Key;
import com.cylania.dx.model.CandleEvent;
import com.cylania.dx.model.FeedOrder;
import com.cylania.dx.net.DXFeedStreamer;
import com.cylania.dx.net.DxFeedNativeStreamer;
import com.cylania.model.FeedOrderServiceSubscriptionDetails;
import com.cylania.service.FeedOrderEvent;
import com.cylania.service.HistoricalCandleService;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;
import com.cylania.util.DoughLoggerFactory;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

class DxServicesTest {
    private final FakeFeedStreamer streamer = new FakeFeedStreamer();
    private final RunLoop runLoop = new RunLoop("test-loop");

    @AfterEach
    void stop() {
        runLoop.shutdown();
    }

    @Test
    void aQuoteIsSubscribedOnceAndFollowsItsEvents() {
        DxQuoteService service = new DxQuoteService(streamer);
        Security aapl = Security.stock("AAPL");
        // peek returns null before any getQuote, and the subscription list checked below holds
        // only the two entries from getQuote, so peek adds no subscription.
        assertNull(service.peek(aapl));
        Quote quote = service.getQuote(aapl);
        // A second getQuote returns the same Quote and sends nothing more, so AAPL ends with
        // exactly one Quote and one Trade subscription, in that order.
        assertSame(quote, service.getQuote(aapl));
        assertEquals(List.of(DXFeedStreamer.subscription("Quote", "AAPL"), DXFeedStreamer.subscription("Trade", "AAPL")),
                streamer.subscribed);

        List<Key> changes = new ArrayList<>();
        // The observer is registered for the last property only, so the bid and ask changes made
        // by the Quote event add nothing to changes.
        quote.addObserver(Quote.Property.last, event -> changes.add(event.getKey()));
        streamer.emit("{\"eventType\":\"Quote\",\"eventSymbol\":\"AAPL\",\"bidPrice\":189.5,\"askPrice\":189.6,\"bidSize\":3,\"askSize\":4}");
        streamer.emit("{\"eventType\":\"Trade\",\"eventSymbol\":\"AAPL\",\"price\":189.55,\"size\":100}");
        // No quote was requested for SPY, so this trade is dropped: last stays at 189.55 and
        // changes keeps one entry.
        streamer.emit("{\"eventType\":\"Trade\",\"eventSymbol\":\"SPY\",\"price\":450}");
        assertEquals(189.5, quote.getBid());
        assertEquals(189.6, quote.getAsk());
        assertEquals(189.55, quote.getLast());
        assertEquals(List.of(Quote.Property.last), changes);

        // Resubscribing sends both subscriptions again for the one held quote and removes nothing,
        // so the list grows from 2 to 2 + 2 = 4.
        service.resubscribeQuotes();
        assertEquals(4, streamer.subscribed.size());
    }

    @Test
    void candlesFireAndAResubscriptionContinuesFromTheNewestOne() {
        DxCandleSeriesService service = new DxCandleSeriesService(streamer, runLoop);
        List<List<CandleEvent>> batches = new ArrayList<>();
        // Each event's new value is a list of candles, so the one matching candle emitted below
        // arrives as a batch of size one.
        service.addObserver(HistoricalCandleService.Property.candleEvent, event -> batches.add(event.getNewValue()));
        service.subscribeToHistoricalCandles("AAPL");
        JsonObject first = streamer.subscribed.get(0);
        // The candle subscription symbol is the plain symbol with the {=1m} suffix appended, and
        // it is the only subscription recorded so far.
        assertEquals("AAPL{=1m}", first.get("symbol").getAsString());

        streamer.emit("{\"eventType\":\"Candle\",\"eventSymbol\":\"AAPL{=1m}\",\"time\":1000,\"open\":1,\"high\":2,\"low\":1,\"close\":2,\"volume\":10}");
        // The SPY candle matches no subscription and is dropped, so only the AAPL batch is
        // recorded.
        streamer.emit("{\"eventType\":\"Candle\",\"eventSymbol\":\"SPY{=1m}\",\"time\":1000,\"open\":1,\"high\":2,\"low\":1,\"close\":2,\"volume\":10}");
        assertEquals(1, batches.size());
        assertEquals(1000, batches.get(0).get(0).getTime());

        // Resubscribing unsubscribes the original JSON and subscribes a new one whose fromTime is
        // 1000, the time of the newest candle received, so history resumes from there.
        service.resubscribeToCandleData();
        assertEquals(List.of(first), streamer.unsubscribed);
        assertEquals(1000, streamer.subscribed.get(1).get("fromTime").getAsLong());

        service.unsubscribeFromHistoricalCandles("AAPL");
        // Unsubscribing releases the replacement subscription sent by the resubscribe, not the
        // first one.
        assertEquals(streamer.subscribed.get(1), streamer.unsubscribed.get(1));
    }

    @Test
    void orderBooksAreSubscribedPerSourceAndDeliverFeedOrders() {
        // The native streamer wraps the same recording streamer, so order-book subscriptions made
        // through it show up in streamer.subscribed.
        DxFeedNativeStreamer nativeStreamer = new DxFeedNativeStreamer(streamer, runLoop, new DoughLoggerFactory());
        DxFeedNativeOrderService service = new DxFeedNativeOrderService(nativeStreamer);
        List<FeedOrder> orders = new ArrayList<>();
        service.addObserver(FeedOrderEvent.Type.newFeedOrder, event -> orders.add(event.getFeedOrder()));

        Security aapl = Security.stock("AAPL");
        // For a stock the feed symbol is the plain ticker; the full book asks for source NTV, and
        // the second, non-full request reports source ntv.
        FeedOrderServiceSubscriptionDetails full = service.subscribeOrders(aapl, true);
        assertEquals("AAPL", full.getFeedSymbol());
        assertEquals(Set.of("NTV"), full.getOrderSources());
        assertEquals(Set.of("ntv"), service.subscribeOrders(aapl, false).getOrderSources());
        assertEquals("NTV", streamer.subscribed.get(0).get("source").getAsString());

        // An Order event for the subscribed symbol and source becomes one FeedOrder, with its side
        // and index taken from the JSON fields.
        streamer.emit("{\"eventType\":\"Order\",\"eventSymbol\":\"AAPL\",\"source\":\"NTV\",\"index\":7,\"side\":\"SELL\",\"price\":190.1,\"size\":200,\"time\":5}");
        assertEquals(1, orders.size());
        assertEquals(FeedOrder.Side.SELL, orders.get(0).getSide());
        assertEquals(7, orders.get(0).getIndex());

        service.unsubscribeOrders(aapl, true);
        // Unsubscribing the full book sends the same JSON that its subscription sent.
        assertEquals(streamer.subscribed.get(0), streamer.unsubscribed.get(0));
    }
}
