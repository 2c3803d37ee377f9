// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.model;

import com.cylania.trade.model.SecurityEntry;

import java.util.Date;

import tasty.common.Percent;

/**
 * A quote for a bond order entry at one moment: price, size, minimum size, yield to maturity and
 * percentage price on each side.
 */
public final class BondPricingSnapshot {
    /**
     * The order entry this quote was taken for.
     */
    private final SecurityEntry securityEntry;
    private final Date maturityDate;
    /**
     * When the quote was taken, separate from the bond's maturityDate.
     */
    private final Date timestamp;
    /**
     * Both sides are non-null when built through create, which always makes an ask and a bid.
     */
    private final Side ask;
    private final Side bid;

    /** One side of the quote. */
    public static final class Side {
        /**
         * Raw price of this side; percentagePrice holds the same level as a percentage.
         */
        private final double price;
        private final long size;
        /**
         * Smallest quantity this side accepts, alongside the available size.
         */
        private final long minSize;
        private final Percent yieldToMaturity;
        private final Percent percentagePrice;

        /**
         * Package-private: outside code gets sides only from a snapshot made by create.
         */
        Side(double price, long size, long minSize, Percent yieldToMaturity, Percent percentagePrice) {
            this.price = price;
            this.size = size;
            this.minSize = minSize;
            this.yieldToMaturity = yieldToMaturity;
            this.percentagePrice = percentagePrice;
        }

        public double getPrice() {
            return price;
        }

        public long getSize() {
            return size;
        }

        public long getMinSize() {
            return minSize;
        }

        public Percent getYieldToMaturity() {
            return yieldToMaturity;
        }

        public Percent getPercentagePrice() {
            return percentagePrice;
        }
    }

    /**
     * Private, so create is the only way to build a snapshot.
     */
    private BondPricingSnapshot(SecurityEntry securityEntry, Date maturityDate, Date timestamp, Side ask, Side bid) {
        this.securityEntry = securityEntry;
        this.maturityDate = maturityDate;
        this.timestamp = timestamp;
        this.ask = ask;
        this.bid = bid;
    }

    /**
     * The ask group comes before the bid group, each as price, size, minimum size, yield to
     * maturity and percentage price. For example, (ask 101.5, 50, 10, ...) builds an ask Side with
     * price 101.5, size 50 and minSize 10. Swapping the two groups gives no error.
     */
    public static BondPricingSnapshot create(SecurityEntry securityEntry, Date maturityDate, Date timestamp,
                                             double ask, long askSize, long askMinSize, Percent askYieldToMaturity,
                                             Percent askPercentagePrice, double bid, long bidSize, long bidMinSize,
                                             Percent bidYieldToMaturity, Percent bidPercentagePrice) {
        // Each group of five arguments becomes one Side, ask first, matching the constructor's
        // parameter order.
        return new BondPricingSnapshot(securityEntry, maturityDate, timestamp,
                new Side(ask, askSize, askMinSize, askYieldToMaturity, askPercentagePrice),
                new Side(bid, bidSize, bidMinSize, bidYieldToMaturity, bidPercentagePrice));
    }

    public SecurityEntry getSecurityEntry() {
        return securityEntry;
    }

    public Date getMaturityDate() {
        return maturityDate;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public Side getAsk() {
        return ask;
    }

    public Side getBid() {
        return bid;
    }
}
