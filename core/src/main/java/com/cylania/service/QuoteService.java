// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.trade.model.FuturesQuote;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;

import java.util.Collection;

/**
 * Live quotes, one per security, kept up to date from the quote streamer.
 */
public interface QuoteService {
    /**
     * The live quote of the security; the first call subscribes it.
     */
    Quote getQuote(Security security);

    /**
     * The quote of the security if it is held already, else null; subscribes nothing.
     */
    Quote peek(Security security);

    /**
     * The held futures quotes of the same product as the security.
     */
    Collection<FuturesQuote> findRelatedFuturesQuotes(Security security);

    /**
     * Sends the subscriptions of every held quote again, after the streamer (re)connected.
     */
    void resubscribeQuotes();
}
