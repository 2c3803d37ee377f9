// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.Map;

/**
 * The decimal places quantities may use, per security and per asset type.
 */
public interface FractionalQuantityScaleHelper {

    Map<Security, Entry> getAllSecurityScales();

    Map<AssetType, Entry> getAllAssetTypeScales();

    /**
     * The most and the fewest decimal places of a quantity increment.
     */
    final class Entry {
        private final int maximumIncrementPrecision;
        private final int minimumIncrementPrecision;

        public Entry(int maximumIncrementPrecision, int minimumIncrementPrecision) {
            this.maximumIncrementPrecision = maximumIncrementPrecision;
            this.minimumIncrementPrecision = minimumIncrementPrecision;
        }

        public int getMaximumIncrementPrecision() {
            return maximumIncrementPrecision;
        }

        public int getMinimumIncrementPrecision() {
            return minimumIncrementPrecision;
        }
    }
}
