// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.strategy.service.detection;

import com.cylania.strategy.model.StrategyPlay;
import com.cylania.strategy.model.StrategyPlay.Strategy;
import com.cylania.trade.model.OptionType;
import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.SecurityEntry;
import com.cylania.trade.util.SecurityEntriesUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Names the strategy that legs form. Options must all be on one underlying and in equal
 * quantities (a butterfly's body twice its wings); anything not listed is CUSTOM:
 * one option SINGLE; two of one type, one bought and one sold: same expiration VERTICAL, same strike
 * CALENDAR, neither DIAGONAL; a call and a put both bought or both sold in one expiration: same
 * strike STRADDLE, else STRANGLE; three of one type and expiration at evenly spaced strikes, the
 * middle on the other side: BUTTERFLY; a put vertical and a call vertical in one expiration, the
 * inner legs on one side: IRON_CONDOR, or IRON_BUTTERFLY when the inner strikes meet; long stock
 * with a short call: COVERED_CALL. Without options, one leg is named by its asset type and a futures
 * calendar spread is a CALENDAR.
 */
public class StrategyPlayDetectionService {

    @Inject
    public StrategyPlayDetectionService() {
    }

    public StrategyPlay detect(Collection<? extends SecurityEntry> legs) {
        List<SecurityEntry> entries = new ArrayList<>(legs);
        return new StrategyPlay(detectStrategy(entries), entries);
    }

    static Strategy detectStrategy(List<SecurityEntry> legs) {
        List<SecurityEntry> options = new ArrayList<>();
        List<SecurityEntry> others = new ArrayList<>();
        for (SecurityEntry leg : legs) {
            (leg.isOptionLike() ? options : others).add(leg);
        }
        if (options.isEmpty()) {
            if (legs.size() == 1) {
                switch (legs.get(0).getAssetType()) {
                    case STOCK: return Strategy.STOCK;
                    case FUTURES: return Strategy.FUTURES;
                    case CRYPTO: return Strategy.CRYPTO;
                    default: return Strategy.CUSTOM;
                }
            }
            return SecurityEntriesUtil.isFuturesCalendarSpread(legs) ? Strategy.CALENDAR : Strategy.CUSTOM;
        }
        Security underlying = legs.get(0).getUnderlyingSecurity();
        for (SecurityEntry leg : legs) {
            if (!Objects.equals(underlying, leg.getUnderlyingSecurity())) {
                return Strategy.CUSTOM;
            }
        }
        if (!others.isEmpty()) {
            boolean covered = others.size() == 1 && options.size() == 1 && others.get(0).getPositionType() == PositionType.LONG
                    && type(options.get(0)) == OptionType.CALL && options.get(0).getPositionType() == PositionType.SHORT;
            return covered ? Strategy.COVERED_CALL : Strategy.CUSTOM;
        }
        // By strike, a put before a call at the same strike.
        options.sort(Comparator.comparingDouble(StrategyPlayDetectionService::strike)
                .thenComparing(leg -> type(leg) == OptionType.CALL));
        switch (options.size()) {
            case 1:
                return Strategy.SINGLE;
            case 2:
                return detectTwo(options.get(0), options.get(1));
            case 3:
                return isButterfly(options) ? Strategy.BUTTERFLY : Strategy.CUSTOM;
            case 4:
                return detectIron(options);
            default:
                return Strategy.CUSTOM;
        }
    }

    private static Strategy detectTwo(SecurityEntry a, SecurityEntry b) {
        if (quantity(a) != quantity(b)) {
            return Strategy.CUSTOM;
        }
        boolean sameExpiration = expiration(a) == expiration(b);
        boolean sameStrike = strike(a) == strike(b);
        if (type(a) == type(b) && a.getPositionType() != b.getPositionType()) {
            if (sameExpiration) {
                return sameStrike ? Strategy.CUSTOM : Strategy.VERTICAL;
            }
            return sameStrike ? Strategy.CALENDAR : Strategy.DIAGONAL;
        }
        if (type(a) != type(b) && a.getPositionType() == b.getPositionType() && sameExpiration) {
            return sameStrike ? Strategy.STRADDLE : Strategy.STRANGLE;
        }
        return Strategy.CUSTOM;
    }

    /** Options sorted by strike. */
    private static boolean isButterfly(List<SecurityEntry> options) {
        SecurityEntry low = options.get(0);
        SecurityEntry body = options.get(1);
        SecurityEntry high = options.get(2);
        for (SecurityEntry leg : options) {
            if (type(leg) != type(low) || expiration(leg) != expiration(low)) {
                return false;
            }
        }
        return strike(body) - strike(low) > 0 && strike(body) - strike(low) == strike(high) - strike(body)
                && low.getPositionType() == high.getPositionType() && body.getPositionType() != low.getPositionType()
                && quantity(low) == quantity(high) && quantity(body) == 2 * quantity(low);
    }

    /** Options sorted by strike: put wing, put inner, call inner, call wing. */
    private static Strategy detectIron(List<SecurityEntry> options) {
        SecurityEntry putWing = options.get(0);
        SecurityEntry putInner = options.get(1);
        SecurityEntry callInner = options.get(2);
        SecurityEntry callWing = options.get(3);
        for (SecurityEntry leg : options) {
            if (expiration(leg) != expiration(putWing) || quantity(leg) != quantity(putWing)) {
                return Strategy.CUSTOM;
            }
        }
        boolean iron = type(putWing) == OptionType.PUT && type(putInner) == OptionType.PUT
                && type(callInner) == OptionType.CALL && type(callWing) == OptionType.CALL
                && strike(putWing) < strike(putInner) && strike(callInner) < strike(callWing)
                && putInner.getPositionType() == callInner.getPositionType()
                && putWing.getPositionType() == callWing.getPositionType()
                && putWing.getPositionType() != putInner.getPositionType();
        if (!iron) {
            return Strategy.CUSTOM;
        }
        return strike(putInner) == strike(callInner) ? Strategy.IRON_BUTTERFLY : Strategy.IRON_CONDOR;
    }

    private static OptionType type(SecurityEntry leg) {
        return leg.getSecurity().getCallOrPut();
    }

    private static int expiration(SecurityEntry leg) {
        return leg.getSecurity().getExpirationCode();
    }

    private static double strike(SecurityEntry leg) {
        return leg.getSecurity().getStrikePrice();
    }

    private static double quantity(SecurityEntry leg) {
        return leg.getQuantity().toDouble();
    }
}
