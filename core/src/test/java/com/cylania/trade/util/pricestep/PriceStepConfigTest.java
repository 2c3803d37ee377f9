// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util.pricestep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Checks that price step configs move a price one tick up or down, for a single fixed step, for
 * steps that change at price thresholds, and for the config picked per security. Every assertion
 * compares an exact double, so an off-grid price must snap to the grid rather than move by a full
 * step.
 */
class PriceStepConfigTest {

    @Test
    void singleStepSnapsToTheGridAndStopsAtTheLowestPrice() {
        PriceStepConfig config = new BigDecimalPriceStepConfig(new BigDecimal("0.25"));
        // 100.1 is off the 0.25 grid, so increment lands on the next grid price, 100.25, not
        // 100.35; from the aligned 100.25 it moves a full step to 100.5.
        assertEquals(100.25, config.increment(100.1, false));
        assertEquals(100.5, config.increment(100.25, false));
        assertEquals(100.0, config.decrement(100.1, false));
        assertEquals(0.25, config.getLowestPrice());
        // With the flag false, decrement stops at the lowest price, 0.25; with it true it reaches
        // 0 and then -0.25.
        assertEquals(0.25, config.decrement(0.25, false));
        assertEquals(0.0, config.decrement(0.25, true));
        assertEquals(-0.25, config.decrement(0.0, true));
        // Incrementing a negative price with the flag false jumps to the lowest price, 0.25, not
        // to 0.
        assertEquals(0.25, config.increment(-0.25, false));
        // BOND_FUTURE_BASE_32 steps by 1/32, so 100 becomes 100.03125.
        assertEquals(100.03125, PriceStepConfigUtil.BOND_FUTURE_BASE_32.increment(100, false));
    }

    @Test
    void thresholdsSwitchTheStepAndAreNeverSkipped() {
        PriceStepConfig multi = new MultiThresholdPriceStepConfig(List.of(
                new MultiThresholdPriceStepConfig.ThresholdEntry(3, new BigDecimal("0.10")),
                new MultiThresholdPriceStepConfig.ThresholdEntry(5, new BigDecimal("0.25"))),
                new BigDecimal("0.25"), new BigDecimal("0.05"));
        assertEquals(3.0, multi.increment(2.95, false));
        assertEquals(3.1, multi.increment(3.0, false));
        // The assertions show a 0.05 step below 3, 0.10 from 3 and 0.25 from 5; decrementing from
        // a threshold uses the step below it (3.0 to 2.95, 5.0 to 4.9).
        assertEquals(2.95, multi.decrement(3.0, false));
        // 4.95 plus 0.10 would be 5.05, past the 5 threshold, so the tick stops on 5.0.
        assertEquals(5.0, multi.increment(4.95, false));
        assertEquals(4.9, multi.decrement(5.0, false));
        assertEquals(5.25, multi.increment(5.0, false));
        assertEquals(0.05, multi.getLowestPrice());

        // The step splits at 3, 0.05 below and 0.10 from it, so 2.97 snaps up to 3.0 and 3.1 drops
        // to 3.0.
        PriceStepConfig two = new FuturesOptionPriceStepConfig(3, new BigDecimal("0.05"), new BigDecimal("0.10"));
        assertEquals(3.0, two.increment(2.97, false));
        assertEquals(3.1, two.increment(3.0, false));
        assertEquals(3.0, two.decrement(3.1, false));
    }

    @Test
    void configsBySecurity() {
        Security stock = Security.stock("AAPL");
        assertEquals(0.5001, PriceStepConfigUtil.getPriceStepConfig(stock, false, 0.5).increment(0.5, false));
        assertEquals(10.01, PriceStepConfigUtil.getPriceStepConfig(stock, false, 10).increment(10, false));
        Security option = TwSymbolUtil.INSTANCE.parse("AAPL  240119C00150000");
        // The same option price of 3 gets a 0.10 tick with the boolean false and 0.01 with it
        // true.
        assertEquals(3.1, PriceStepConfigUtil.getPriceStepConfig(option, false, 3).increment(3, false));
        assertEquals(3.01, PriceStepConfigUtil.getPriceStepConfig(option, true, 3).increment(3, false));

        Security crypto = TwSymbolUtil.INSTANCE.parse("BTC/USD");
        PriceStepConfig registered = new BigDecimalPriceStepConfig(new BigDecimal("0.5"));
        PriceStepConfigUtil.registerPriceStepConfigs(Map.of(crypto, registered));
        assertSame(registered, PriceStepConfigUtil.getPriceStepConfig(crypto, false, 100));
    }
}
