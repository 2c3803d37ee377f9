/*
 * Groups one metrics snapshot, the list of per-security price snapshots and two totals, delta and
 * theta, into a single value that is fixed at construction.
 */
package com.cylania.tw.orderchain;

import java.util.List;

public final class MarketStateSnapshot {

    private final MarketMetricSnapshot marketMetricSnapshot;
    private final List<MarketDataSnapshot> marketDataSnapshots;
    private final double totalDelta;
    private final double totalTheta;

    public MarketStateSnapshot(MarketMetricSnapshot marketMetricSnapshot, List<MarketDataSnapshot> marketDataSnapshots, double totalDelta, double totalTheta) {
        this.marketMetricSnapshot = marketMetricSnapshot;
        // The list is stored by reference, not copied, so later changes to the caller's list show
        // through getMarketDataSnapshots.
        this.marketDataSnapshots = marketDataSnapshots;
        this.totalDelta = totalDelta;
        this.totalTheta = totalTheta;
    }

    public MarketMetricSnapshot getMarketMetricSnapshot() {
        return marketMetricSnapshot;
    }

    public List<MarketDataSnapshot> getMarketDataSnapshots() {
        return marketDataSnapshots;
    }

    public double getTotalDelta() {
        return totalDelta;
    }

    public double getTotalTheta() {
        return totalTheta;
    }

}
