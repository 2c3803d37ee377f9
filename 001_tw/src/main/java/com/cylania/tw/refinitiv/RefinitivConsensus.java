/*
 * Immutable holder of analyst consensus figures: counts per rating, the total, the mean rating,
 * and two valuation strings kept as given. The constructor derives the rating band (Type) from the
 * mean rating once, so getConsensusMajority never reparses it.
 */
package com.cylania.tw.refinitiv;

import androidx.annotation.NonNull;

import com.cylania.util.NumberFormatUtil;

public final class RefinitivConsensus {
    private final int totalAnalysts;
    private final String currentMeanRating;
    private final int buy;
    private final int hold;
    private final int sell;
    private final int strongBuy;
    private final int strongSell;
    private final String priceToEarningsExcludingExtraItems;
    private final String earningsPerShare;

    /**
     * Rating bands over the mean rating, each covering (lowerBound, upperBound]. NA spans all
     * reals and is declared last, so it only catches values that no earlier band takes.
     */
    public enum Type {
        StrongBuy("Strong Buy", 0, 1.5),
        Buy("Buy", 1.5, 2.5),
        Hold("Hold", 2.5, 3.5),
        Sell("Sell", 3.5, 4.5),
        StrongSell("Strong Sell", 4.5, 5),
        NA("N/A", Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);

        private final String label;
        private final double lowerBound;
        private final double upperBound;

        Type(String label, double lowerBound, double upperBound) {
            this.label = label;
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
        }

        public String getLabel() {
            return label;
        }

        /**
         * The lower bound is exclusive and the upper bound inclusive, so a boundary such as 1.5
         * belongs to the lower band (StrongBuy) and adjacent bands never overlap.
         */
        boolean isInRange(double rating) {
            return rating > lowerBound && rating <= upperBound;
        }

        /**
         * Scans the bands in declaration order and returns the first match. For example, "2.5"
         * gives Buy and "4.7" gives StrongSell, while "6" or a negative rating falls through to
         * NA.
         */
        static Type getConsensusMajority(String rawValue) {
            // When parsing yields no number, the rating becomes 0. No finite band accepts 0
            // because StrongBuy's lower bound is exclusive, so the result is NA.
            double rating = NumberFormatUtil.parseDecimal(rawValue).orElse(0d);
            for (Type type : Type.values()) {
                if (type.isInRange(rating)) {
                    return type;
                }
            }
            return NA;
        }
    }

    private final Type consensusMajority;

    public RefinitivConsensus(int totalAnalysts, String currentMeanRating, int buy, int hold, int sell, int strongBuy, int strongSell, String priceToEarningsExcludingExtraItems, String earningsPerShare) {
        this.totalAnalysts = totalAnalysts;
        this.currentMeanRating = currentMeanRating;
        this.buy = buy;
        this.hold = hold;
        this.sell = sell;
        this.strongBuy = strongBuy;
        this.strongSell = strongSell;
        this.priceToEarningsExcludingExtraItems = priceToEarningsExcludingExtraItems;
        this.earningsPerShare = earningsPerShare;
        this.consensusMajority = Type.getConsensusMajority(currentMeanRating);
    }

    public int getTotalAnalysts() {
        return totalAnalysts;
    }

    public String getCurrentMeanRating() {
        return currentMeanRating;
    }

    public int getBuy() {
        return buy;
    }

    public int getHold() {
        return hold;
    }

    public int getSell() {
        return sell;
    }

    public int getStrongBuy() {
        return strongBuy;
    }

    public int getStrongSell() {
        return strongSell;
    }

    public String getPriceToEarningsExcludingExtraItems() {
        return priceToEarningsExcludingExtraItems;
    }

    public String getEarningsPerShare() {
        return earningsPerShare;
    }

    @NonNull
    public Type getConsensusMajority() {
        return consensusMajority;
    }
}
