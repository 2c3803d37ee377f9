/*
 * Base class for quote snapshot services. It owns snapshot-set creation and leaves the quote
 * fetching to the subclasses' two-argument updateSnapshots. getSnapshots builds and pre-populates
 * a set, and the one-argument updateSnapshots re-runs the fetch for every security already in a
 * set.
 */
package com.cylania.tw.service;

import com.cylania.model.QuoteSnapshots;
import com.cylania.service.QuoteSnapshotService;
import com.cylania.trade.model.FuturesQuote;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.StockQuote;
import com.cylania.trade.model.UnderlyingQuote;

import java.util.Collection;
import java.util.function.Function;

abstract public class TwBaseQuoteSnapshotService implements QuoteSnapshotService<UnderlyingQuote> {

    /**
     * Futures asset types get a FuturesQuote, and every other type gets a StockQuote.
     */
    public static final Function<Security, UnderlyingQuote> CREATOR = key -> {
        return key.getAssetType().isFutures() ? new FuturesQuote(key) : new StockQuote(key);
    };

    /**
     * The new snapshot set holds a quote for each requested security, then filled by the
     * subclass's two-argument updateSnapshots.
     */
    @Override
    public QuoteSnapshots<UnderlyingQuote> getSnapshots(Collection<Security> securities) {
        QuoteSnapshots<UnderlyingQuote> snapshots = new QuoteSnapshots<>(UnderlyingQuote.class, CREATOR, securities.size());
        securities.forEach(snapshots::findByKeyElseCreate);
        return updateSnapshots(snapshots, securities);
    }


    @Override
    public QuoteSnapshots<UnderlyingQuote> updateSnapshots(QuoteSnapshots<UnderlyingQuote> snapshots) {
        // Re-fetches using the set's own securities, so a set created for three securities
        // refreshes all three.
        return updateSnapshots(snapshots, snapshots.getSecurities());
    }

}
