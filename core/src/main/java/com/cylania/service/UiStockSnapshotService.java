// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.model.QuoteSnapshots;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.UnderlyingQuote;
import com.cylania.util.AsyncTaskService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Consumer;

import tasty.runloop.RunLoop;

/**
 * Underlying quote snapshots for the user interface: every request to the wrapped service is made
 * from the run loop, so the snapshots fill and complete there. The set is returned at once.
 */
public class UiStockSnapshotService implements QuoteSnapshotService<UnderlyingQuote> {
    private final Consumer<Runnable> onRunLoop;
    private final QuoteSnapshotService<UnderlyingQuote> quoteSnapshotService;

    public UiStockSnapshotService(AsyncTaskService asyncTaskService,
                                  QuoteSnapshotService<UnderlyingQuote> quoteSnapshotService) {
        this.onRunLoop = asyncTaskService::onRunLoop;
        this.quoteSnapshotService = quoteSnapshotService;
    }

    public UiStockSnapshotService(RunLoop runLoop, QuoteSnapshotService<UnderlyingQuote> quoteSnapshotService) {
        this.onRunLoop = runLoop::next;
        this.quoteSnapshotService = quoteSnapshotService;
    }

    @Override
    public QuoteSnapshots<UnderlyingQuote> getSnapshots(Collection<Security> securities) {
        QuoteSnapshots<UnderlyingQuote> snapshots = new QuoteSnapshots<>(UnderlyingQuote.class,
                QuoteSnapshots.UNDERLYING_QUOTE_CREATOR, securities.size());
        securities.forEach(snapshots::findByKeyElseCreate);
        return updateSnapshots(snapshots, securities);
    }

    @Override
    public QuoteSnapshots<UnderlyingQuote> updateSnapshots(QuoteSnapshots<UnderlyingQuote> snapshots) {
        return updateSnapshots(snapshots, snapshots.getSecurities());
    }

    @Override
    public QuoteSnapshots<UnderlyingQuote> updateSnapshots(QuoteSnapshots<UnderlyingQuote> snapshots,
                                                           Collection<Security> securities) {
        // Copied now, so later changes to the caller's collection do not reach the request.
        Collection<Security> requested = new ArrayList<>(securities);
        onRunLoop.accept(() -> quoteSnapshotService.updateSnapshots(snapshots, requested));
        return snapshots;
    }
}
