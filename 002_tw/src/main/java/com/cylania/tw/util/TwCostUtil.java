/*
 * Turns source fields and signed numbers into Cost values, each an amount paired with a debit,
 * credit or no-cost effect. The field-based overloads read an amount and its effect label, while
 * the numeric converters derive the effect from the sign.
 */
package com.cylania.tw.util;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.CostEffect;

import tasty.common.util.NumberUtil;

public enum TwCostUtil {
    $;

    /**
     * The effect field name is derived by suffix: value "fees" reads "fees" and "fees-effect".
     */
    public static Cost parseCost(SourceHelper source, String value) {
        return parseCost(source, value, value + "-effect");
    }

    /**
     * Returns null unless both fields exist; an unrecognised effect label throws from
     * parseCostEffect.
     */
    public static Cost parseCost(SourceHelper source, String value, String effect) {
        return (source.hasField(value) && source.hasField(effect)) ? Cost.create(source.getDouble(value), parseCostEffect(source.getString(effect))) : null;
    }

    public static CostEffect parseCostEffect(String costEffect) {
        if (null == costEffect) {
            return null;
        }
        switch (costEffect) {
            case "Debit":
                return CostEffect.DEBIT;
            case "Credit":
                return CostEffect.CREDIT;
            case "None":
                return CostEffect.NO_COST;
            default:
                throw new IllegalArgumentException("Cost effect: " + costEffect);
        }
    }

    /**
     * NaN gives Cost.ZERO. Zero is not positive, so it takes the debit branch. For example, -3.5
     * gives debit 3.5 and 2 gives credit 2.
     */
    public static Cost toCostNegativeIsDebit(double value) {
        if (Double.isNaN(value)) {
            return Cost.ZERO;
        }
        return Cost.create(Math.abs(value), value > 0 ? CostEffect.CREDIT : CostEffect.DEBIT);
    }

    /**
     * Uses the opposite sign convention, and NaN gives null rather than zero. For example, -3.5
     * gives credit 3.5 and 0 gives Cost.ZERO.
     */
    public static Cost toCostNegativeIsCredit(double value) {
        if (Double.isNaN(value)) {
            return null;
        }
        if (NumberUtil.isZero(value)) {
            return Cost.ZERO;
        }
        double abs = Math.abs(value);
        return value < 0 ? Cost.credit(abs) : Cost.debit(abs);
    }
}
