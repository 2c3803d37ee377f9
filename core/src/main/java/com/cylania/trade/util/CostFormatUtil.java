// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util;

import com.cylania.trade.model.Cost;
import com.cylania.trade.model.NumericDirection;
import com.cylania.trade.model.Security;
import com.cylania.util.QuotePriceFormatter;

/**
 * Display text of costs. A credit is money received and shown positive, a debit shown negative.
 */
public enum CostFormatUtil {
    $;

    /**
     * How a cost field is shown.
     */
    public enum Field {
        /** A gain or loss: "+1.25" for a credit, "-1.25" for a debit, in the security's price format. */
        gain;

        public String format(Cost cost, Security security) {
            return sign(cost, true) + QuotePriceFormatter.format(cost.getAmount(), security);
        }

        /**
         * UP for a credit, DOWN for a debit, SAME for no cost or a zero amount.
         */
        public NumericDirection direction(Cost cost) {
            if (cost.isZero()) {
                return NumericDirection.SAME;
            }
            return cost.isCredit() ? NumericDirection.UP : NumericDirection.DOWN;
        }
    }

    /**
     * "$1,234.50", followed by " cr" or " db" when showEffect is set and the cost has an effect.
     */
    public static String currency2Decimal(Cost cost, boolean showEffect) {
        String text = String.format("$%,.2f", cost.getAmount());
        if (!showEffect || cost.isZero()) {
            return text;
        }
        return text + (cost.isCredit() ? " cr" : " db");
    }

    /**
     * A signed total: "-$1,234.50" for a debit, "$1,234.50" for a credit ("+$1,234.50" when
     * showPlusSign is set).
     */
    public static String total(Cost cost, boolean showPlusSign) {
        return sign(cost, showPlusSign) + String.format("$%,.2f", cost.getAmount());
    }

    private static String sign(Cost cost, boolean showPlusSign) {
        if (cost.isZero()) {
            return "";
        }
        return cost.isDebit() ? "-" : showPlusSign ? "+" : "";
    }
}
