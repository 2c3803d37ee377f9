package com.cylania.tw.amargination;

import tasty.common.Percent;

/**
 * Margin settings the broker publishes for everyone: the risk-free rate used in pricing.
 */
public final class MarginRequirementsPublicConfiguration {

    private final Percent riskFreeRate;

    public MarginRequirementsPublicConfiguration(Percent riskFreeRate) {
        this.riskFreeRate = riskFreeRate;
    }

    public Percent getRiskFreeRate() {
        return riskFreeRate;
    }
}
