// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util;

import com.cylania.trade.model.Cost;
import com.cylania.trade.model.CostEffect;
import com.cylania.trade.model.PositionEntry;
import com.cylania.trade.model.PositionType;

/**
 * Rules over positions.
 */
public enum PositionUtil {
    $;

    /**
     * What closing a position of this type does to cash: a long position is sold (credit), a short
     * one bought back (debit); NO_COST without a type.
     */
    public static CostEffect getCostEffect(PositionType positionType) {
        if (null == positionType) {
            return CostEffect.NO_COST;
        }
        return PositionType.LONG == positionType ? CostEffect.CREDIT : CostEffect.DEBIT;
    }

    /**
     * The position's value at the price: price times quantity, with the effect of its type. For
     * example 98.5 long 10 is a credit of 985.
     */
    public static Cost calcCurrentValue(PositionEntry positionEntry, double markPrice) {
        return Cost.create(markPrice, getCostEffect(positionEntry.getPositionType())).multiply(positionEntry.getQuantity());
    }
}
