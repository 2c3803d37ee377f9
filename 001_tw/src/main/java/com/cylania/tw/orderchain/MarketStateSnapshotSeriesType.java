/*
 * Defines the chart series that can be drawn from market state snapshots. Each constant pairs a
 * display name with two operations. getMetric pulls one double out of a snapshot, and format turns
 * such a double back into text, taking the security where price formatting needs it. A missing
 * metric comes back as NaN rather than null, so callers receive a plain double in every case.
 */
package com.cylania.tw.orderchain;

import com.cylania.trade.model.Security;
import com.cylania.trade.util.DataFormatUtil;
import com.cylania.util.QuotePriceFormatter;

import java.util.Optional;

import tasty.common.Percent;
import tasty.common.util.NullSafeUtil;

public enum MarketStateSnapshotSeriesType {

    UNDERLYING_LAST("Underlying Last Price") {
        @Override
        public double getMetric(MarketStateSnapshot marketStateSnapshot) {
            // Takes the first market data snapshot whose security is underlying-like. When several
            // match, list order decides which one is used.
            final Optional<MarketDataSnapshot> marketDataSnapshotOptional =
                    marketStateSnapshot.getMarketDataSnapshots().stream().filter(
                            (s) -> s.getSecurity().getAssetType().isUnderlyingLike()).findFirst();
            // Yields NaN when no underlying-like snapshot exists.
            return marketDataSnapshotOptional.map(MarketDataSnapshot::getLast).orElse(Double.NaN);
        }

        @Override
        public String format(double value, Security security) {
            return QuotePriceFormatter.format(value, security);
        }
    },

    IV_RANK("IV Rank") {
        @Override
        public double getMetric(MarketStateSnapshot marketStateSnapshot) {
            // The rank is held as a Percent. NullSafeUtil yields NaN when it is absent and its
            // decimal form otherwise.
            return NullSafeUtil.apply(marketStateSnapshot.getMarketMetricSnapshot().getImpliedVolatilityRank(), Double.NaN, Percent::getDecimal);
        }

        @Override
        public String format(double value, Security security) {
            // Rebuilds the Percent from the decimal that getMetric produced, so the two methods
            // must stay on the same decimal scale.
            return DataFormatUtil.ivRank(Percent.fromDecimal(value));
        }
    },

    IV_INDEX("IV Index") {
        @Override
        public double getMetric(MarketStateSnapshot marketStateSnapshot) {
            // Uses the same NaN-or-decimal handling as IV_RANK, applied to the implied volatility
            // index.
            return NullSafeUtil.apply(marketStateSnapshot.getMarketMetricSnapshot().getImpliedVolatilityIndex(), Double.NaN, Percent::getDecimal);
        }

        @Override
        public String format(double value, Security security) {
            return DataFormatUtil.ivIndex(Percent.fromDecimal(value));
        }
    },

    DELTA("Delta") {
        @Override
        public double getMetric(MarketStateSnapshot marketStateSnapshot) {
            // Read straight from the snapshot's total with no missing-value handling.
            return marketStateSnapshot.getTotalDelta();
        }

        @Override
        public String format(double value, Security security) {
            return DataFormatUtil.delta(value);
        }
    },

    THETA("Theta") {
        @Override
        public double getMetric(MarketStateSnapshot marketStateSnapshot) {
            return marketStateSnapshot.getTotalTheta();
        }

        @Override
        public String format(double value, Security security) {
            return DataFormatUtil.theta(value);
        }
    },

    ;

    private final String displayName;

    public abstract double getMetric(MarketStateSnapshot marketStateSnapshot);

    public abstract String format(double value, Security security);

    MarketStateSnapshotSeriesType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
