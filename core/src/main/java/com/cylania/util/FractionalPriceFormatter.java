// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import com.cylania.trade.model.Security;

/**
 * Bond futures notation: whole points, an apostrophe, then the fraction in 32nds (64ths for the
 * options) as two digits, followed by one digit for the part of that tick when the tick is split:
 * 110.515625 in halves of a 32nd is "110'165". The part digit is the tenths of the part (0.25 is 2,
 * 0.5 is 5, 0.875 is 8).
 */
public class FractionalPriceFormatter implements PriceFormatter {

    public static final FractionalPriceFormatter U_32 = new FractionalPriceFormatter(32, 1);
    public static final FractionalPriceFormatter U_32_2 = new FractionalPriceFormatter(32, 2);
    public static final FractionalPriceFormatter U_32_4 = new FractionalPriceFormatter(32, 4);
    public static final FractionalPriceFormatter U_32_8 = new FractionalPriceFormatter(32, 8);
    public static final FractionalPriceFormatter OPT_0 = new FractionalPriceFormatter(64, 1);
    public static final FractionalPriceFormatter OPT_2 = new FractionalPriceFormatter(64, 2);
    public static final FractionalPriceFormatter OPT_4 = new FractionalPriceFormatter(64, 4);
    public static final FractionalPriceFormatter OPT_8 = new FractionalPriceFormatter(64, 8);

    private final int ticksPerPoint;
    private final int partsPerTick;

    FractionalPriceFormatter(int ticksPerPoint, int partsPerTick) {
        this.ticksPerPoint = ticksPerPoint;
        this.partsPerTick = partsPerTick;
    }

    @Override
    public String toString(double price, Security security) {
        long parts = Math.round(Math.abs(price) * ticksPerPoint * partsPerTick);
        long whole = parts / ((long) ticksPerPoint * partsPerTick);
        long ticks = parts / partsPerTick % ticksPerPoint;
        String text = (price < 0 ? "-" : "") + whole + "'" + (ticks < 10 ? "0" : "") + ticks;
        return partsPerTick > 1 ? text + (parts % partsPerTick) * 10 / partsPerTick : text;
    }
}
