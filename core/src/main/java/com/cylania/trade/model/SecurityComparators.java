// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class SecurityComparators {
    /**
     * Underlyings before options; options by expiration date, then strike, then calls before
     * puts; remaining ties by symbol. Missing values sort first.
     */
    public static final Comparator<Security> DEFAULT = Comparator
            .comparing((Security s) -> s.getAssetType().isOptionLike())
            .thenComparing(Security::getExpirationDate, Comparator.nullsFirst(Comparator.<Date>naturalOrder()))
            .thenComparingDouble(Security::getStrikePrice)
            .thenComparing(Security::getCallOrPut, Comparator.nullsFirst(Comparator.<OptionType>naturalOrder()))
            .thenComparing(Security::getSymbol, Comparator.nullsFirst(Comparator.<String>naturalOrder()));

    private SecurityComparators() {
    }

    /**
     * Sorts entries in place by their securities, in DEFAULT order.
     */
    public static <T extends SecurityEntry> void sort(List<T> entries) {
        entries.sort((a, b) -> DEFAULT.compare(a.getSecurity(), b.getSecurity()));
    }
}
