// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.strategy.model;

import com.cylania.trade.model.SecurityEntry;

import java.util.List;

/**
 * The strategy a set of legs forms, with those legs.
 */
public final class StrategyPlay {

    /**
     * The strategies detected, with the names shown for them.
     */
    public enum Strategy {
        CUSTOM("Custom"),
        STOCK("Stock"),
        FUTURES("Futures"),
        CRYPTO("Crypto"),
        SINGLE("Single"),
        VERTICAL("Vertical"),
        CALENDAR("Calendar"),
        DIAGONAL("Diagonal"),
        STRADDLE("Straddle"),
        STRANGLE("Strangle"),
        BUTTERFLY("Butterfly"),
        IRON_CONDOR("Iron Condor"),
        IRON_BUTTERFLY("Iron Butterfly"),
        COVERED_CALL("Covered Call");

        private final String description;

        Strategy(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    private final Strategy strategy;
    private final List<SecurityEntry> legs;

    public StrategyPlay(Strategy strategy, List<SecurityEntry> legs) {
        this.strategy = strategy;
        this.legs = legs;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public List<SecurityEntry> getLegs() {
        return legs;
    }
}
