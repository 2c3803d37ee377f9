// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.dx.service;

import com.cylania.dx.net.DXFeedStreamer;
import com.cylania.dx.net.DxLinkStreamer;
import com.cylania.dx.util.DXSymbolUtil;
import com.cylania.service.QuoteService;
import com.cylania.trade.model.FuturesQuote;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.StockQuote;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import dagger.Reusable;

/**
 * Quotes from the quote streamer: each held quote subscribes the Quote (bid, ask) and Trade (last)
 * events of its feed symbol and is updated in place as they arrive. Sizes missing from an event
 * count as 0.
 */
@Reusable
public class DxQuoteService implements QuoteService {
    /**
     * The streamer sends the Quote and Trade subscriptions; its two listeners write into the
     * quotes held below.
     */
    private final DXFeedStreamer streamer;
    /**
     * Insertion order is the order in which quotes were first requested; findRelatedFuturesQuotes
     * returns matches in that order.
     */
    private final Map<Security, Quote> quotes = new LinkedHashMap<>();
    /**
     * Lets the handlers find a quote by an event's eventSymbol. If two securities translate to the
     * same symbol, the later put wins, and events update only that quote.
     */
    private final Map<String, Quote> quotesByFeedSymbol = new HashMap<>();

    @Inject
    public DxQuoteService(DXFeedStreamer streamer) {
        this.streamer = streamer;
        streamer.addEventListener("Quote", this::handleQuote);
        streamer.addEventListener("Trade", this::handleTrade);
    }

    @Override
    public Quote getQuote(Security security) {
        // The first request creates and subscribes the quote. Later calls return the same
        // instance, which the handlers keep updating in place.
        Quote quote = quotes.get(security);
        if (null == quote) {
            quote = security.getAssetType().isFutures() ? new FuturesQuote(security) : new StockQuote(security);
            quotes.put(security, quote);
            String feedSymbol = DXSymbolUtil.INSTANCE.translate(security);
            quotesByFeedSymbol.put(feedSymbol, quote);
            // Both maps hold the quote before subscribing, so an event for this symbol handled
            // afterwards finds it.
            subscribe(feedSymbol);
        }
        return quote;
    }

    @Override
    public Quote peek(Security security) {
        // Never creates or subscribes; null for a security that was never requested through
        // getQuote.
        return quotes.get(security);
    }

    /**
     * Futures quotes whose security is the given one or has the same underlying (product).
     */
    @Override
    public Collection<FuturesQuote> findRelatedFuturesQuotes(Security security) {
        List<FuturesQuote> related = new ArrayList<>();
        for (Quote quote : quotes.values()) {
            // Objects.equals counts two null underlyings as equal, so a security with no
            // underlying also matches every futures quote whose underlying is null.
            if (quote instanceof FuturesQuote && (security.equals(quote.getSecurity())
                    || Objects.equals(security.getUnderlyingSecurity(), quote.getSecurity().getUnderlyingSecurity()))) {
                related.add((FuturesQuote) quote);
            }
        }
        return related;
    }

    @Override
    public void resubscribeQuotes() {
        // Nothing in this class removes entries, so every symbol requested so far gets both its
        // subscriptions sent again.
        quotesByFeedSymbol.keySet().forEach(this::subscribe);
    }

    private void subscribe(String feedSymbol) {
        streamer.subscribe(DXFeedStreamer.subscription("Quote", feedSymbol));
        streamer.subscribe(DXFeedStreamer.subscription("Trade", feedSymbol));
    }

    private void handleQuote(JsonObject event) {
        Quote quote = quotesByFeedSymbol.get(event.get("eventSymbol").getAsString());
        if (null != quote) {
            // Sizes arrive as doubles and the cast truncates the fraction: 12.7 becomes 12.
            quote.setBidSize((long) DxLinkStreamer.getDouble(event, "bidSize"));
            quote.setAskSize((long) DxLinkStreamer.getDouble(event, "askSize"));
            quote.setBid(DxLinkStreamer.getDouble(event, "bidPrice"));
            quote.setAsk(DxLinkStreamer.getDouble(event, "askPrice"));
        }
    }

    private void handleTrade(JsonObject event) {
        // Trade events for symbols that were never requested are ignored.
        Quote quote = quotesByFeedSymbol.get(event.get("eventSymbol").getAsString());
        if (null != quote) {
            quote.setLastSize((long) DxLinkStreamer.getDouble(event, "size"));
            quote.setLast(DxLinkStreamer.getDouble(event, "price"));
        }
    }
}
