// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.orderEntry.model;

import com.cylania.trade.model.CostEffect;

/**
 * How an order would change buying power: before, after, and the size and direction of the change.
 */
public final class BuyingPowerResult {
    private final double currentBuyingPower;
    private final double newBuyingPower;
    private final double impact;
    private final CostEffect effect;

    public BuyingPowerResult(double currentBuyingPower, double newBuyingPower, double impact, CostEffect effect) {
        this.currentBuyingPower = currentBuyingPower;
        this.newBuyingPower = newBuyingPower;
        this.impact = impact;
        this.effect = effect;
    }

    public double getCurrentBuyingPower() {
        return currentBuyingPower;
    }

    public double getNewBuyingPower() {
        return newBuyingPower;
    }

    public double getImpact() {
        return impact;
    }

    public CostEffect getEffect() {
        return effect;
    }
}
