/*
 * Loads underlying quote snapshots by handing the request to the market-metric snapshot service
 * after dropping futures options. If the input is empty, or holds only futures options, the
 * snapshots are marked loaded at once and no delegate call is made. The same snapshots object is
 * always returned.
 */
package com.cylania.tw.service;

import com.cylania.model.QuoteSnapshots;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.UnderlyingQuote;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

@Reusable
public class TwUnderlyingQuoteSnapshotService extends TwBaseQuoteSnapshotService {
    private final TwMarketMetricQuoteSnapshotService marketMetricQuoteSnapshotService;

    @Inject
    public TwUnderlyingQuoteSnapshotService(TwMarketMetricQuoteSnapshotService marketMetricQuoteSnapshotService) {
        this.marketMetricQuoteSnapshotService = marketMetricQuoteSnapshotService;
    }

    @Override
    public QuoteSnapshots<UnderlyingQuote> updateSnapshots(QuoteSnapshots<UnderlyingQuote> snapshots, Collection<Security> securities) {
        // With nothing to ask for, the snapshots are marked loaded so they still reach the loaded
        // state.
        if (securities.isEmpty()) {
            snapshots.setLoaded();
            return snapshots;
        }

        // Futures options are left out of the market-metrics request
        List<Security> filtered = new ArrayList<>(securities.size());
        for (Security security : securities) {
            if (security.getAssetType() != AssetType.FUTURES_OPTION) {
                filtered.add(security);
            }
        }

        // Covers input made up only of futures options. For example, two futures options leave
        // this list empty, so the method returns without a request.
        if (filtered.isEmpty()) {
            snapshots.setLoaded();
            return snapshots;
        }

        // The delegate updates the given snapshots; this method returns that same object.
        marketMetricQuoteSnapshotService.updateSnapshots(snapshots, filtered);
        return snapshots;
    }
}
