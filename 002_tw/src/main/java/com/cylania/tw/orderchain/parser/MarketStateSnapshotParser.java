/*
 * Turns market snapshot source data into MarketMetricSnapshot and MarketDataSnapshot objects.
 * parseMarketDatas reads a security from each item and checks whether its asset type is
 * option-like. Option-like items become an option snapshot that carries the greeks; all other
 * items become an underlying snapshot with only bid, ask and last. OrderNodeParser uses
 * parseMarketDatas when it reads an order's market-state snapshot.
 */
package com.cylania.tw.orderchain.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Security;
import com.cylania.tw.orderchain.MarketDataSnapshot;
import com.cylania.tw.orderchain.MarketMetricSnapshot;
import com.cylania.tw.parser.TwMarketMetricsParser;
import com.cylania.tw.parser.TwPositionParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum MarketStateSnapshotParser {
    $;

    /**
     * Fills a fresh MarketMetricSnapshot in place through TwMarketMetricsParser and returns it.
     */
    public static MarketMetricSnapshot parseMarketMetric(final SourceHelper sourceHelper) {
        final MarketMetricSnapshot marketMetricSnapshot = new MarketMetricSnapshot();
        TwMarketMetricsParser.parseMarketMetricsSource(marketMetricSnapshot, sourceHelper);
        return marketMetricSnapshot;
    }

    /**
     * Produces one snapshot per item, in input order; an empty iterable gives an empty read-only
     * list.
     */
    public static List<MarketDataSnapshot> parseMarketDatas(final Iterable<SourceHelper> items) {
        final List<MarketDataSnapshot> marketDataSnapshots = new ArrayList<>();
        for (SourceHelper item : items) {
            final Security security = TwPositionParser.parseSecurity(item);
            // Option-like assets take the greeks path. Every other asset type reads only the three
            // prices and ignores any greek fields in the item.
            if (security.getAssetType().isOptionLike()) {
                marketDataSnapshots.add(buildOptionMarketData(security, item));
            } else {
                marketDataSnapshots.add(buildUnderlyingMarketData(security, item));
            }
        }
        return Collections.unmodifiableList(marketDataSnapshots);
    }

    private static MarketDataSnapshot buildUnderlyingMarketData(Security security, SourceHelper source) {
        return MarketDataSnapshot.createUnderlyingSnapshot(security,
                source.getDouble("bid"),
                source.getDouble("ask"),
                source.getDouble("last"));
    }

    private static MarketDataSnapshot buildOptionMarketData(Security security, SourceHelper source) {
        return MarketDataSnapshot.createOptionSnapshot(security,
                source.getDouble("bid"),
                source.getDouble("ask"),
                source.getDouble("last"),
                source.getDouble("delta"),
                source.getDouble("gamma"),
                source.getDouble("theta"),
                source.getDouble("rho"),
                source.getDouble("vega"));
    }
}
