// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util.pricestep;

import java.math.BigDecimal;
import java.util.Collections;

/**
 * One step for every price, e.g. a futures tick size of 0.25: 100.1 -> 100.25 -> 100.5.
 */
public class BigDecimalPriceStepConfig extends MultiThresholdPriceStepConfig {
    public BigDecimalPriceStepConfig(BigDecimal step) {
        super(Collections.emptyList(), step, step);
    }
}
