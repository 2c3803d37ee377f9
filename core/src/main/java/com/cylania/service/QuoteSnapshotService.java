// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.model.QuoteSnapshots;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;

import java.util.Collection;

/**
 * One-off quote snapshots (not streamed). The returned set is a request state that loads later.
 */
public interface QuoteSnapshotService<T extends Quote> {
    QuoteSnapshots<T> getSnapshots(Collection<Security> securities);

    /**
     * Refreshes the securities the set already holds.
     */
    QuoteSnapshots<T> updateSnapshots(QuoteSnapshots<T> snapshots);

    QuoteSnapshots<T> updateSnapshots(QuoteSnapshots<T> snapshots, Collection<Security> securities);
}
