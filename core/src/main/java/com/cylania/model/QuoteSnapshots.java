// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.model;

import com.cylania.trade.model.FuturesQuote;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.StockQuote;
import com.cylania.trade.model.UnderlyingQuote;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Quotes kept by their security, as one request state that a snapshot request loads. The creator
 * makes the quote of a security that has none yet.
 */
public class QuoteSnapshots<T extends Quote> extends ArrayProxyMap<Security, T> {
    /**
     * A FuturesQuote for futures, a StockQuote for every other security.
     */
    public static final Function<Security, UnderlyingQuote> UNDERLYING_QUOTE_CREATOR =
            security -> security.getAssetType().isFutures() ? new FuturesQuote(security) : new StockQuote(security);

    public QuoteSnapshots(Class<T> type, Function<Security, T> creator, int capacity) {
        super(type, capacity, new KeyAccessor<Security, T>() {
            @Override
            public Security get(T quote) {
                return quote.getSecurity();
            }

            @Override
            public void set(T quote, Security security) {
                throw new UnsupportedOperationException();
            }
        }, creator);
    }

    public static QuoteSnapshots<UnderlyingQuote> createEmptyUnderlying() {
        return new QuoteSnapshots<>(UnderlyingQuote.class, UNDERLYING_QUOTE_CREATOR, 0);
    }

    /**
     * The securities of the quotes, in order.
     */
    public List<Security> getSecurities() {
        List<Security> securities = new ArrayList<>(size());
        for (T quote : this) {
            securities.add(quote.getSecurity());
        }
        return securities;
    }
}
