// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.orderEntry;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleProperty;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.boule.Observer;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.service.QuoteService;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.SecurityEntry;
import com.cylania.ui.orderEntry.manager.OrderEntryManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.Reusable;

/**
 * Changes whenever the market of the order being entered moves: the bid, ask or last of the quote
 * of any of its legs. Its value counts the changes; observers are told of each. The quotes
 * followed are those of the current order entry.
 */
@Reusable
public class MarketChangedTracker extends BouleObject implements ReadOnlyProperty<Long> {
    enum Property implements Key {
        changeCount
    }

    private static final Key[] MARKET_KEYS = {Quote.Property.bid, Quote.Property.ask, Quote.Property.last};

    private final BouleProperty<Long> changeCount = new BouleProperty<>(this, Property.changeCount, 0L);
    private final QuoteService quoteService;
    private final Observer<ChangeEvent> quoteObserver = event -> changeCount.set(changeCount.get() + 1);
    private final List<Quote> followedQuotes = new ArrayList<>();

    @Inject
    public MarketChangedTracker(OrderEntryManager orderEntryManager, QuoteService quoteService) {
        this.quoteService = quoteService;
        follow(orderEntryManager.getOrderEntry());
        orderEntryManager.addObserver(OrderEntryManager.Property.orderEntry, event -> follow(event.getNewValue()));
    }

    private void follow(OrderEntry orderEntry) {
        for (Quote quote : followedQuotes) {
            for (Key key : MARKET_KEYS) {
                quote.removeObserver(key, quoteObserver);
            }
        }
        followedQuotes.clear();
        if (null == orderEntry) {
            return;
        }
        for (SecurityEntry leg : orderEntry.getEntryLegs()) {
            Quote quote = quoteService.getQuote(leg.getSecurity());
            followedQuotes.add(quote);
            for (Key key : MARKET_KEYS) {
                quote.addObserver(key, quoteObserver);
            }
        }
    }

    @Override
    public Long get() {
        return changeCount.get();
    }

    @Override
    public Observer<ChangeEvent> addObserver(Observer<ChangeEvent> observer) {
        return changeCount.addObserver(observer);
    }

    @Override
    public void removeObserver(Observer<ChangeEvent> observer) {
        changeCount.removeObserver(observer);
    }
}
