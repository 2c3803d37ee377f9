// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util.pricestep;

import java.math.BigDecimal;
import java.util.Collections;

/**
 * Two steps split at one price: belowThresholdStep below it, aboveThresholdStep from it up.
 */
public class FuturesOptionPriceStepConfig extends MultiThresholdPriceStepConfig {
    public FuturesOptionPriceStepConfig(double thresholdPrice, BigDecimal belowThresholdStep, BigDecimal aboveThresholdStep) {
        super(Collections.singletonList(new ThresholdEntry(thresholdPrice, aboveThresholdStep)), aboveThresholdStep,
                belowThresholdStep);
    }
}
