// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.strategy.service.detection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cylania.strategy.model.StrategyPlay.Strategy;
import com.cylania.trade.model.CostEffect;
import com.cylania.trade.model.PositionEffect;
import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.SecurityEntry;
import com.cylania.trade.util.TwSymbolUtil;

import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;

class StrategyPlayDetectionServiceTest {

    /**
     * Builds a leg from a symbol string; longs cost a debit and shorts a credit, and every leg
     * opens a position.
     */
    static final class Leg extends SecurityEntry {
        final Security security;
        final Quantity quantity;
        final PositionType positionType;

        Leg(String symbol, int quantity, PositionType positionType) {
            this.security = TwSymbolUtil.INSTANCE.parse(symbol);
            this.quantity = Quantity.from(String.valueOf(quantity));
            this.positionType = positionType;
        }

        @Override public Security getSecurity() { return security; }
        @Override public Quantity getQuantity() { return quantity; }
        @Override public CostEffect getCostEffect() { return positionType == PositionType.LONG ? CostEffect.DEBIT : CostEffect.CREDIT; }
        @Override public PositionType getPositionType() { return positionType; }
        @Override public PositionEffect getPositionEffect() { return PositionEffect.OPEN; }
    }

    /**
     * Runs detection on the given legs in their given order and returns only the strategy.
     */
    private static Strategy detect(Leg... legs) {
        return new StrategyPlayDetectionService().detect(List.of(legs)).getStrategy();
    }

    private static final PositionType L = PositionType.LONG;
    private static final PositionType S = PositionType.SHORT;

    @Test
    void namesTheStrategyOfTheLegs() {
        // One option leg alone is described as "Single".
        assertEquals("Single", detect(new Leg("AAPL  240119C00150000", 1, L)).getDescription());
        // Two calls with the same expiration at different strikes, one long and one short, form a
        // vertical.
        assertEquals(Strategy.VERTICAL, detect(new Leg("AAPL  240119C00150000", 1, L), new Leg("AAPL  240119C00155000", 1, S)));
        // The same strike and type at two expirations, one short and one long, form a calendar.
        assertEquals(Strategy.CALENDAR, detect(new Leg("AAPL  240119C00150000", 1, S), new Leg("AAPL  240216C00150000", 1, L)));
        // A short put and a short call at different strikes with the same expiration form a
        // strangle; at the same strike, with 2 long on each side, they form a straddle.
        assertEquals(Strategy.STRANGLE, detect(new Leg("AAPL  240119P00140000", 1, S), new Leg("AAPL  240119C00160000", 1, S)));
        assertEquals(Strategy.STRADDLE, detect(new Leg("AAPL  240119P00150000", 2, L), new Leg("AAPL  240119C00150000", 2, L)));
        // Calls at 150, 155 and 160 in quantities 1, 2 and 1, long on the wings and short in the
        // middle, form a butterfly.
        assertEquals(Strategy.BUTTERFLY, detect(new Leg("AAPL  240119C00150000", 1, L),
                new Leg("AAPL  240119C00155000", 2, S), new Leg("AAPL  240119C00160000", 1, L)));
        // Long puts and calls on the outside with short ones at the inner strikes 145 and 155 form
        // an iron condor.
        assertEquals(Strategy.IRON_CONDOR, detect(new Leg("AAPL  240119P00140000", 1, L), new Leg("AAPL  240119P00145000", 1, S),
                new Leg("AAPL  240119C00155000", 1, S), new Leg("AAPL  240119C00160000", 1, L)));
        // Short call and put at 150 with long wings at 140 and 160 form an iron butterfly, though
        // the legs are not listed in strike order.
        assertEquals(Strategy.IRON_BUTTERFLY, detect(new Leg("AAPL  240119C00150000", 1, S), new Leg("AAPL  240119P00140000", 1, L),
                new Leg("AAPL  240119P00150000", 1, S), new Leg("AAPL  240119C00160000", 1, L)));
        // 100 long shares plus one short call form a covered call, and the shares alone are stock.
        assertEquals(Strategy.COVERED_CALL, detect(new Leg("AAPL", 100, L), new Leg("AAPL  240119C00160000", 1, S)));
        assertEquals(Strategy.STOCK, detect(new Leg("AAPL", 100, L)));
        // Two futures contracts in different months, one long and one short, also count as a
        // calendar.
        assertEquals(Strategy.CALENDAR, detect(new Leg("/ESZ3", 1, L), new Leg("/ESH4", 1, S)));
    }

    @Test
    void unequalQuantitiesOrUnderlyingsAreCustom() {
        // Quantities 1 and 2 that do not match give custom.
        assertEquals(Strategy.CUSTOM, detect(new Leg("AAPL  240119C00150000", 1, L), new Leg("AAPL  240119C00155000", 2, S)));
        // Legs on different underlyings give custom.
        assertEquals(Strategy.CUSTOM, detect(new Leg("AAPL  240119C00150000", 1, L), new Leg("MSFT  240119C00155000", 1, S)));
        // Two long calls at different strikes give custom, and so does an empty list of legs.
        assertEquals(Strategy.CUSTOM, detect(new Leg("AAPL  240119C00150000", 1, L), new Leg("AAPL  240119C00155000", 1, L)));
        assertEquals(Strategy.CUSTOM, detect());
    }
}
