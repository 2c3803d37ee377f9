// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util;

import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.LiquidityPoolSecurity;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.SecurityEntry;

import java.util.List;

/**
 * Rules over the legs of an order.
 */
public enum SecurityEntriesUtil {
    $;

    /**
     * Two futures legs of one product in different months, one bought and one sold.
     */
    public static boolean isFuturesCalendarSpread(List<? extends SecurityEntry> legs) {
        if (legs.size() != 2) {
            return false;
        }
        SecurityEntry first = legs.get(0);
        SecurityEntry second = legs.get(1);
        return first.getAssetType().isFutures() && second.getAssetType().isFutures()
                && first.getSecurity().getRootSymbol().equals(second.getSecurity().getRootSymbol())
                && !first.getSymbol().equals(second.getSymbol())
                && first.getCostEffect() != second.getCostEffect();
    }

    /**
     * An order with a bond or other fixed income leg.
     */
    public static boolean isFixedIncome(OrderEntry orderEntry) {
        return orderEntry.getEntryLegs().stream().map(SecurityEntry::getAssetType)
                .anyMatch(AssetType::isFixedIncome);
    }

    /**
     * An order that allocates cash to a liquidity pool.
     */
    public static boolean isLiquidityAllocation(OrderEntry orderEntry) {
        return orderEntry.getEntryLegs().stream().anyMatch(leg -> leg.getSecurity() instanceof LiquidityPoolSecurity
                || null != LiquidityPoolSecurity.lookup(leg.getSymbol()));
    }
}
