/*
 * Keeps one OrderBook per Security, creating it on first request and subscribing it to feed orders
 * and historical candles, then routes each incoming feed order or candle batch to the book whose
 * feed symbol matches. Two maps share the state: orderBookCache holds per-security entries (book,
 * quote, quote observer, feed symbol, last seeding time), and feedSymbolToOrderBookMap resolves
 * feed symbols to books. A change to a quote's last price seeds DOM prices within 10% of last, at
 * most once per five seconds per entry. Toggling full depth of market unsubscribes, resets and
 * resubscribes every cached book, and resubscribe and unsubscribeOrderBook act only when given the
 * book currently cached for its security.
 */
package com.cylania.tw.service;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Observer;
import com.cylania.dx.model.CandleEvent;
import com.cylania.dx.model.FeedOrder;
import com.cylania.model.FeedOrderServiceSubscriptionDetails;
import com.cylania.service.FeedOrderEvent;
import com.cylania.service.FeedOrderService;
import com.cylania.service.HistoricalCandleService;
import com.cylania.service.OrderBookService;
import com.cylania.service.QuoteService;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.orderbook.OrderBook;
import com.cylania.trade.util.pricestep.PriceStepConfig;
import com.cylania.trade.util.pricestep.PriceStepConfigUtil;

import dagger.Reusable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.runloop.RunLoop;

/**
 * <h1>TwOrderBookService</h1>
 *
 * <p>Keeps an {@link OrderBook} per {@link Security}, fed by feed orders
 * and historical candles.</p>
 */
@Reusable
public class TwOrderBookService implements OrderBookService {

    /**
     * The number of milliseconds that must pass between ensuring DOM orders
     * (max and min prices) for an {@link OrderBook} entry.
     */
    static final long ENSURE_DOM_ORDERS_THRESHOLD_MILLIS = 5L * 1000L;

    /**
     * 10% of the current price.
     */
    private static final Percent ENSURE_DOM_ORDERS_PRICE_RANGE_PCT =
            Percent.fromPercent(10);

    private final QuoteService quoteService;

    private final FeedOrderService feedOrderService;

    /**
     * Maps security to {@link OrderBookCacheEntry}.
     */
    private final Map<Security, OrderBookCacheEntry> orderBookCache;

    /**
     * The current order subscriptions.
     * Indexed by {@linkplain FeedOrder#eventSymbol}, which is the same
     * as {@linkplain FeedOrderServiceSubscriptionDetails#getFeedSymbol()}.
     */
    private final Map<String, OrderBook> feedSymbolToOrderBookMap;

    private final TimestampProvider timestampProvider;

    private final HistoricalCandleService historicalCandleService;

    /**
     * Passed to every subscribe and unsubscribe call so both use the same subscription kind; set
     * to true in the constructor.
     */
    private boolean fullDepthOfMarketEnabled;

    private final RunLoop runLoop;

    @Inject
    public TwOrderBookService(
            RunLoop runLoop,
            QuoteService quoteService,
            FeedOrderService feedOrderService,
            HistoricalCandleService historicalCandleService) {
        // The anonymous TimestampProvider keeps the default method, so this path uses
        // System.currentTimeMillis; the package-private constructor accepts any other clock.
        this(runLoop, quoteService, feedOrderService, historicalCandleService, new TimestampProvider() {
        });
    }

    TwOrderBookService(RunLoop runLoop,
                       QuoteService quoteService,
                       FeedOrderService feedOrderService,
                       HistoricalCandleService historicalCandleService,
                       TimestampProvider timestampProvider) {

        this.quoteService = quoteService;
        this.feedOrderService = feedOrderService;

        this.historicalCandleService = historicalCandleService;

        this.orderBookCache = new HashMap<>();

        this.runLoop = runLoop;

        // Every new feed order is forwarded; onNewFeedOrder drops those whose symbol has no
        // registered book.
        feedOrderService.addObserver(FeedOrderEvent.Type.newFeedOrder,
                event -> this.onNewFeedOrder(event.getFeedOrder()));

        // Each candle change event carries a whole list of CandleEvents as its new value, and the
        // list is passed on as one batch.
        historicalCandleService.addObserver(HistoricalCandleService.Property.candleEvent,
                event -> {
                    List<CandleEvent> candleEvents = event.getNewValue();
                    onNewHistoricalCandle(candleEvents);
                });

        this.feedSymbolToOrderBookMap = new HashMap<>();

        this.timestampProvider = timestampProvider;

        this.fullDepthOfMarketEnabled = true;
    }

    public boolean isFullDepthOfMarketEnabled() {
        return fullDepthOfMarketEnabled;
    }

    /**
     * Unsubscribing uses the old flag so the feed order service drops the same kind of
     * subscription it created, the book is reset, and only then is it resubscribed with the new
     * value; nothing happens when the value is unchanged.
     */
    public void setFullDepthOfMarketEnabled(boolean newValue) {
        if(this.fullDepthOfMarketEnabled != newValue) {
            for (OrderBookCacheEntry cacheEntry : this.orderBookCache.values()) {
                unsubscribeOrders(cacheEntry, this.fullDepthOfMarketEnabled);
                cacheEntry.orderBook.resetOrderBook();
                subscribeOrders(cacheEntry, newValue);
            }
        }

        // Assigned only after the loop because the loop still needs the old value for
        // unsubscribing.
        this.fullDepthOfMarketEnabled = newValue;
    }

    TimestampProvider getTimestampProvider() {
        return timestampProvider;
    }

    /**
     * computeIfAbsent builds, seeds and subscribes a book only on the first request for a
     * security; later calls return that same instance. The mapping function writes
     * feedSymbolToOrderBookMap, not orderBookCache.
     */
    public OrderBook getOrderBook(Security security) {
        OrderBookCacheEntry cacheEntry = this.orderBookCache.computeIfAbsent(security,
                key -> {
                    OrderBook orderBook = new OrderBook(this.runLoop, security);
                    OrderBookCacheEntry cacheEntry1 = buildOrderBookAndCacheEntry(orderBook, security);
                    subscribeOrders(cacheEntry1, this.fullDepthOfMarketEnabled);
                    return cacheEntry1;
                });
        return cacheEntry.orderBook;
    }

    /**
     * Subscribes feed orders at once and schedules the historical candle subscription 50 ms later
     * on the run loop, then stores the returned feed symbol in the entry, where unsubscribeOrders
     * later needs it, and in feedSymbolToOrderBookMap so orders and candles with that symbol reach
     * this book. A later book with the same feed symbol replaces the mapping.
     */
    private void subscribeOrders(OrderBookCacheEntry cacheEntryToMutate,
                                 boolean localFullDepthOfMarketEnabled) {
        OrderBook orderBook = cacheEntryToMutate.orderBook;
        Security security = orderBook.getSecurity();
        FeedOrderServiceSubscriptionDetails subscriptionDetails =
                feedOrderService.subscribeOrders(security, localFullDepthOfMarketEnabled);

        this.runLoop.later(50, () ->
                historicalCandleService.subscribeToHistoricalCandles(security.getSymbol())
        );

        feedSymbolToOrderBookMap.put(subscriptionDetails.getFeedSymbol(), orderBook);
        cacheEntryToMutate.feedSymbol = subscriptionDetails.getFeedSymbol();
        orderBook.setFeedOrderSources(subscriptionDetails.getOrderSources());
    }

    /**
     * The mapping is removed only if it still points at this book, so another book that has since
     * claimed the same feed symbol keeps receiving events.
     */
    private void unsubscribeOrders(OrderBookCacheEntry cacheEntry, boolean localFullDepthOfMarketEnabled) {
        OrderBook orderBook = cacheEntry.orderBook;
        Security security = orderBook.getSecurity();

        historicalCandleService.unsubscribeFromHistoricalCandles(security.getSymbol());
        feedOrderService.unsubscribeOrders(security, localFullDepthOfMarketEnabled);

        String feedSymbol = cacheEntry.feedSymbol;
        if(feedSymbolToOrderBookMap.get(feedSymbol) == orderBook) {
            feedSymbolToOrderBookMap.remove(feedSymbol);
        }
        orderBook.setFeedOrderSources(new HashSet<>());
    }

    /**
     * Seeds at once when the quote already has a last price, then observes later last changes; the
     * observer is kept in the entry so unsubscribeOrderBook can remove it. lastSeededAt starts at
     * 0, so with a wall-clock time the first seed passes the threshold.
     */
    private OrderBookCacheEntry buildOrderBookAndCacheEntry(OrderBook orderBook, Security security) {
        Quote quote = quoteService.getQuote(security);
        OrderBookCacheEntry cacheEntry = new OrderBookCacheEntry(orderBook, quote);

        if(!Double.isNaN(quote.getLast())) {
            bindToQuote(orderBook, quote, cacheEntry);
        }
        cacheEntry.lastObserver = quote.addObserver(Quote.Property.last,
                event -> bindToQuote(orderBook, quote, cacheEntry));

        return cacheEntry;
    }

    /**
     * Example: seeded at 10,000 ms, a last change at 13,000 ms (elapsed 3,000) is skipped, while
     * one at 15,000 ms (elapsed 5,000) seeds and moves lastSeededAt to 15,000. Skipped changes are
     * not retried, and a NaN last is ignored without touching the timestamp.
     */
    private void bindToQuote(OrderBook orderBook, Quote quote, OrderBookCacheEntry cacheEntry) {
        final double last = quote.getLast();
        if(Double.isNaN(last)) {
            return;
        }

        long currentTimeMillis = timestampProvider.getCurrentTimeMillis();
        long elapsed = currentTimeMillis - cacheEntry.lastSeededAt;

        if(elapsed < ENSURE_DOM_ORDERS_THRESHOLD_MILLIS) {
            return;
        }

        PriceStepConfig priceStepConfig =
                PriceStepConfigUtil.getPriceStepConfig(orderBook.getSecurity(), false, last);

        ensureDomOrdersForValidLast(orderBook, last, priceStepConfig);
        cacheEntry.lastSeededAt = currentTimeMillis;
    }

    static void ensureDomOrdersForValidLast(OrderBook orderBook,
                                            double last,
                                            PriceStepConfig priceStepConfig) {
        ensureDomOrdersForValidLast(orderBook, last, priceStepConfig,
                ENSURE_DOM_ORDERS_PRICE_RANGE_PCT);
    }

    /**
     * Ensures a DOM order at last, at each price step upward while at or below last plus the
     * range, and at each step downward while at or above the clamped minimum, then flushes the
     * candle queue once. Example: last 100, 10% and a 0.5 step give 100, then 100.5 up to 110,
     * then 99.5 down to 90.
     */
    static void ensureDomOrdersForValidLast(OrderBook orderBook,
                                            double last,
                                            PriceStepConfig priceStepConfig,
                                            Percent priceRangePct) {
        double absoluteRange = priceRangePct.multiply(last);

        orderBook.ensureDomOrder(last);

        double maxPrice = last + absoluteRange;
        double upPrice = priceStepConfig.increment(last, false);
        while(upPrice <= maxPrice) {
            orderBook.ensureDomOrder(upPrice);
            upPrice = priceStepConfig.increment(upPrice, false);
        }

        // Clamped at zero so a range percentage above 100 never targets a negative price.
        double minPrice = Math.max(last - absoluteRange, 0);
        double downPrice = priceStepConfig.decrement(last, false);
        while(downPrice >= minPrice) {
            orderBook.ensureDomOrder(downPrice);

            // stop once the lowest valid price has been reached
            if(downPrice == priceStepConfig.getLowestPrice()) {
                break;
            }

            downPrice = priceStepConfig.decrement(downPrice, false);
        }

        orderBook.flushCandleEventQueue();
    }

    /**
     * Only the book currently cached for its security is torn down, so a stale reference cannot
     * cancel a newer book's subscriptions. The cache entry is removed first, then the quote
     * observer, then the feed and candle subscriptions using the current depth flag.
     */
    public void unsubscribeOrderBook(OrderBook orderBook) {
        Security key = orderBook.getSecurity();
        OrderBookCacheEntry existingCacheEntry = orderBookCache.get(orderBook.getSecurity());

        // make sure this is the right entry before wholesale destroying it.
        if(existingCacheEntry != null && orderBook == existingCacheEntry.orderBook) {
            orderBookCache.remove(key);
            existingCacheEntry.observedQuote.removeObserver(Quote.Property.last,
                    existingCacheEntry.lastObserver);
            unsubscribeOrders(existingCacheEntry, this.fullDepthOfMarketEnabled);
        }
    }

    private void onNewFeedOrder(FeedOrder feedOrder) {
        OrderBook orderBook = feedSymbolToOrderBookMap.get(feedOrder.getEventSymbol());
        if(orderBook != null) {
            orderBook.handleFeedOrder(feedOrder);
        }
    }

    /**
     * The whole batch is routed by the first candle's symbol with its brace suffix removed, and
     * every candle in the list goes to that one book. Empty lists return early because get(0)
     * would throw.
     */
    private void onNewHistoricalCandle(List<CandleEvent> candleEvents) {
        if(candleEvents.isEmpty()) return;
        CandleEvent candleEvent = candleEvents.get(0);
        String symbol = stripExtraDataFromSymbol(candleEvent.getEventSymbol());
        OrderBook orderBook = feedSymbolToOrderBookMap.get(symbol);
        if(orderBook != null) {
            for(CandleEvent candle : candleEvents) {
                orderBook.handleNewHistoricalCandle(candle);
            }
        }
    }

    /**
     * Example: "ABC{x}" becomes "ABC"; a symbol without '{' is returned unchanged, and one
     * starting with '{' yields an empty string.
     */
    public String stripExtraDataFromSymbol(String symbol) {
        int extraDataStart = symbol.indexOf('{');
        if(extraDataStart < 0) {
            return symbol;
        }
        return symbol.substring(0, extraDataStart);
    }

    /**
     * Unsubscribes at once and resubscribes 500 ms later on the run loop, but only if the same
     * entry is still cached, so a book removed or replaced in the meantime stays unsubscribed. The
     * depth flag is read again when the delay ends.
     */
    public void resubscribe(OrderBook orderBook) {
        OrderBookCacheEntry existingCacheEntry = orderBookCache.get(orderBook.getSecurity());
        if(existingCacheEntry == null || existingCacheEntry.orderBook != orderBook) {
            return;
        }
        unsubscribeOrders(existingCacheEntry, isFullDepthOfMarketEnabled());
        this.runLoop.later(500, () -> {
            if(orderBookCache.get(orderBook.getSecurity()) == existingCacheEntry) {
                subscribeOrders(existingCacheEntry, isFullDepthOfMarketEnabled());
            }
        });
    }

    /**
     * Clock for the seeding throttle in bindToQuote.
     */
    interface TimestampProvider {
        default long getCurrentTimeMillis() {
            return System.currentTimeMillis();
        }
    }

    /**
     * orderBook and observedQuote are fixed at creation, while lastObserver, feedSymbol and
     * lastSeededAt are written by buildOrderBookAndCacheEntry, subscribeOrders and bindToQuote
     * respectively.
     */
    private static class OrderBookCacheEntry {
        final OrderBook orderBook;
        final Quote observedQuote;

        Observer<ChangeEvent> lastObserver;
        String feedSymbol;
        long lastSeededAt;

        public OrderBookCacheEntry(OrderBook orderBook, Quote observedQuote) {
            this.orderBook = orderBook;
            this.observedQuote = observedQuote;
            this.lastSeededAt = 0;
        }
    }
}
