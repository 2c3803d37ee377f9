/*
 * Hands out one OrderBook per security, keeps it fed with order events from the feed order
 * service, and pre-creates price levels around the last trade price. A book is created on the
 * first getOrderBook call, bound to its quote's last price and subscribed for orders. The
 * subscription's feed symbol maps incoming feed orders back to the book. The cache and the
 * feed-symbol map are shared state that subscribe, unsubscribe and the depth toggle must keep in
 * step, and unsubscribeOrderBook removes both the quote observer and the subscription.
 */
package com.cylania.tw.service;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Observer;
import com.cylania.dx.model.FeedOrder;
import com.cylania.model.FeedOrderServiceSubscriptionDetails;
import com.cylania.service.FeedOrderEvent;
import com.cylania.service.FeedOrderService;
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
import java.util.Map;

import javax.inject.Inject;

import tasty.common.Percent;

@Reusable
public class TwOrderBookService implements OrderBookService {

    /**
     * Minimum gap between two seedings of one book; a last-price change within 5000 ms of the
     * previous seeding is ignored.
     */
    static final long ENSURE_DOM_ORDERS_THRESHOLD_MILLIS = 5000;
    private static final Percent ENSURE_DOM_ORDERS_PRICE_RANGE_PCT = Percent.fromPercent(10.0d);

    private final QuoteService quoteService;
    private final FeedOrderService feedOrderService;

    private final Map<Security, OrderBookCacheEntry> orderBookCache;
    /**
     * Routes each incoming feed order by its event symbol to the book subscribed under that
     * symbol; orders whose symbol has no mapped book are dropped.
     */
    private final Map<String, OrderBook> feedSymbolToOrderBookMap;

    private final TimestampProvider timestampProvider;

    private boolean fullDepthOfMarketEnabled;

    @Inject
    public TwOrderBookService(QuoteService quoteService, FeedOrderService feedOrderService) {
        // The anonymous provider keeps the default method, so this constructor reads
        // System.currentTimeMillis().
        this(quoteService, feedOrderService, new TimestampProvider() {
        });
    }

    TwOrderBookService(QuoteService quoteService, FeedOrderService feedOrderService,
            TimestampProvider timestampProvider) {
        this.quoteService = quoteService;
        this.feedOrderService = feedOrderService;

        this.orderBookCache = new HashMap<>();
        // The observer is registered once for the service's lifetime and is never removed here.
        feedOrderService.addObserver(FeedOrderEvent.Type.newFeedOrder,
                                     event -> onNewFeedOrder(event.getFeedOrder()));

        this.feedSymbolToOrderBookMap = new HashMap<>();

        this.timestampProvider = timestampProvider;

        this.fullDepthOfMarketEnabled = true;
    }

    public boolean isFullDepthOfMarketEnabled() {
        return fullDepthOfMarketEnabled;
    }

    public void setFullDepthOfMarketEnabled(boolean newValue) {
        // Each cached book is unsubscribed with the old flag, so the call matches how it was
        // subscribed, then emptied and resubscribed with the new flag; the field changes only
        // afterwards.
        if (fullDepthOfMarketEnabled != newValue) {
            for (OrderBookCacheEntry cacheEntry : orderBookCache.values()) {
                unsubscribeOrders(cacheEntry, fullDepthOfMarketEnabled);
                cacheEntry.orderBook.resetOrderBook();
                subscribeOrders(cacheEntry, newValue);
            }
        }

        fullDepthOfMarketEnabled = newValue;
    }

    TimestampProvider getTimestampProvider() {
        return timestampProvider;
    }

    @Override
    public OrderBook getOrderBook(Security security) {
        // The book is built, bound to its quote and subscribed only on the first request for a
        // security; later calls return the same instance.
        OrderBookCacheEntry cacheEntry = orderBookCache.computeIfAbsent(security, key -> {
            OrderBook orderBook = new OrderBook(security);
            OrderBookCacheEntry entry = buildOrderBookAndCacheEntry(orderBook, security);
            subscribeOrders(entry, fullDepthOfMarketEnabled);
            return entry;
        });

        return cacheEntry.orderBook;
    }

    private void subscribeOrders(OrderBookCacheEntry cacheEntryToMutate, boolean localFullDepthOfMarketEnabled) {
        OrderBook orderBook = cacheEntryToMutate.orderBook;
        Security security = orderBook.getSecurity();
        FeedOrderServiceSubscriptionDetails subscriptionDetails
                = feedOrderService.subscribeOrders(security, localFullDepthOfMarketEnabled);

        // A later subscription that reports the same feed symbol replaces this mapping, so orders
        // then go to the newer book.
        feedSymbolToOrderBookMap.put(subscriptionDetails.getFeedSymbol(), orderBook);
        cacheEntryToMutate.feedSymbol = subscriptionDetails.getFeedSymbol();
        orderBook.setFeedOrderSources(subscriptionDetails.getOrderSources());
    }

    private void unsubscribeOrders(OrderBookCacheEntry cacheEntry, boolean localFullDepthOfMarketEnabled) {
        OrderBook orderBook = cacheEntry.orderBook;
        Security security = orderBook.getSecurity();
        feedOrderService.unsubscribeOrders(security, localFullDepthOfMarketEnabled);
        String feedSymbol = cacheEntry.feedSymbol;

        // Removed only while the symbol still points to this book, so another book that took the
        // symbol over keeps receiving its orders.
        if (feedSymbolToOrderBookMap.get(feedSymbol) == orderBook) {
            feedSymbolToOrderBookMap.remove(feedSymbol);
        }
        orderBook.setFeedOrderSources(new HashSet<>());
    }

    private OrderBookCacheEntry buildOrderBookAndCacheEntry(OrderBook orderBook, Security security) {
        Quote quote = quoteService.getQuote(security);
        OrderBookCacheEntry cacheEntry = new OrderBookCacheEntry(orderBook, quote);
        // A known last price seeds levels right away; the observer then repeats the seeding on
        // every later change of last.
        if (!Double.isNaN(quote.getLast())) {
            bindToQuote(orderBook, quote, cacheEntry);
        }

        cacheEntry.lastObserver = quote.addObserver(Quote.Property.last,
                                                    event -> this.bindToQuote(orderBook, quote, cacheEntry));

        return cacheEntry;
    }

    private void bindToQuote(OrderBook orderBook, Quote quote,
                             OrderBookCacheEntry cacheEntry) {
        double last = quote.getLast();
        if (Double.isNaN(last)) {
            return;
        }

        // Throttle: with lastSeededAt at 0 and the system clock, the first valid last always
        // seeds. After a seeding at 10,000 ms, a change at 12,000 ms (elapsed 2,000) is skipped
        // and one at 15,000 ms (elapsed 5,000) seeds again.
        long currentTimeMillis = timestampProvider.getCurrentTimeMillis();
        long elapsed = currentTimeMillis - cacheEntry.lastSeededAt;
        if (elapsed < ENSURE_DOM_ORDERS_THRESHOLD_MILLIS) {
            return;
        }

        PriceStepConfig twsPriceStepConfig
                = PriceStepConfigUtil.getPriceStepConfig(orderBook.getSecurity(), false, last);

        ensureDomOrdersForValidLast(orderBook, last, twsPriceStepConfig);

        // Stamped only after an actual seeding, so skipped or NaN updates do not extend the
        // window.
        cacheEntry.lastSeededAt = currentTimeMillis;
    }

    static void ensureDomOrdersForValidLast(OrderBook orderBook, double last, PriceStepConfig twsPriceStepConfig) {
        ensureDomOrdersForValidLast(orderBook, last, twsPriceStepConfig, ENSURE_DOM_ORDERS_PRICE_RANGE_PCT);
    }

    static void ensureDomOrdersForValidLast(OrderBook orderBook, double last, PriceStepConfig twsPriceStepConfig,
                                            Percent priceRangePct) {
        // With last 50 and the 10% band the range is 5, so levels are ensured at 50, then step by
        // step up to 55 and down to 45.
        double priceRange = priceRangePct.multiply(last);

        orderBook.ensureDomOrder(last);

        double maxPrice = last + priceRange;
        for (double price = twsPriceStepConfig.increment(last, false); price <= maxPrice;
                price = twsPriceStepConfig.increment(price, false)) {
            orderBook.ensureDomOrder(price);
        }

        // Clamped at 0 so a wide band never reaches for negative prices.
        double minPrice = Math.max(last - priceRange, 0);
        for (double price = twsPriceStepConfig.decrement(last, false); price >= minPrice;
                price = twsPriceStepConfig.decrement(price, false)) {
            orderBook.ensureDomOrder(price);

            // Ends the downward walk at the step configuration's lowest price, even when minPrice,
            // such as 0, lies at or below it.
            if (price == twsPriceStepConfig.getLowestPrice()) {
                break;
            }
        }
    }

    @Override
    public void unsubscribeOrderBook(OrderBook orderBook) {
        Security key = orderBook.getSecurity();
        OrderBookCacheEntry existingCacheEntry = orderBookCache.get(orderBook.getSecurity());
        // Ignores books that are not cached, or that are a different instance from the one cached
        // for that security, so a stale reference cannot tear down the current book.
        if (existingCacheEntry == null || orderBook != existingCacheEntry.orderBook) {
            return;
        }

        orderBookCache.remove(key);
        // Detaching the last-price observer stops any further seeding of the removed book.
        existingCacheEntry.observedQuote.removeObserver(Quote.Property.last, existingCacheEntry.lastObserver);

        // Uses the current flag, which matches the live subscription because
        // setFullDepthOfMarketEnabled resubscribes every cached book whenever the flag changes.
        unsubscribeOrders(existingCacheEntry, fullDepthOfMarketEnabled);
    }

    private void onNewFeedOrder(FeedOrder feedOrder) {
        OrderBook orderBook = feedSymbolToOrderBookMap.get(feedOrder.getEventSymbol());
        if (orderBook != null) {
            orderBook.handleFeedOrder(feedOrder);
        }
    }

    /**
     * Clock used by the seeding throttle; the injected constructor relies only on its default
     * method.
     */
    interface TimestampProvider {
        default long getCurrentTimeMillis() {
            return System.currentTimeMillis();
        }
    }

    /**
     * Per-security state: the book, the quote whose observer must later be removed through
     * lastObserver, the feed symbol recorded at subscription, and the time of the last seeding,
     * where 0 means never.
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
