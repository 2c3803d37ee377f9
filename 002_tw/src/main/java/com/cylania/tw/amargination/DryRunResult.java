/*
 * Holds the result of a dry-run order in fixed form. It records how much the margin requirement
 * and buying power change, the buying power before and after, and the margin needed by the order
 * alone. It also flags whether the order counted as a spread. Every field is set once in the
 * constructor and then only read through getters.
 */
package com.cylania.tw.amargination;

import com.cylania.trade.model.Cost;

public class DryRunResult
{
    private final Cost changeInMarginRequirement;
    private final Cost changeInBuyingPower;

    private final Cost currentBuyingPower;
    private final Cost newBuyingPower;

    /**
     * This field is kept apart from changeInMarginRequirement, so callers can show what the order
     * needs alone next to the change for the whole account.
     */
    private final Cost isolatedOrderMarginRequirement;
    private final boolean spread;

    public DryRunResult(Cost changeInMarginRequirement,
                        Cost changeInBuyingPower,
                        Cost currentBuyingPower,
                        Cost newBuyingPower,
                        Cost isolatedOrderMarginRequirement,
                        boolean spread)
    {
        this.changeInMarginRequirement = changeInMarginRequirement;
        this.changeInBuyingPower = changeInBuyingPower;
        this.currentBuyingPower = currentBuyingPower;
        this.newBuyingPower = newBuyingPower;
        this.isolatedOrderMarginRequirement = isolatedOrderMarginRequirement;
        this.spread = spread;
    }

    public Cost getChangeInMarginRequirement()
    {
        return changeInMarginRequirement;
    }

    public Cost getChangeInBuyingPower()
    {
        return changeInBuyingPower;
    }

    public Cost getCurrentBuyingPower()
    {
        return currentBuyingPower;
    }

    public Cost getNewBuyingPower()
    {
        return newBuyingPower;
    }

    public Cost getIsolatedOrderMarginRequirement()
    {
        return isolatedOrderMarginRequirement;
    }

    public boolean isSpread()
    {
        return spread;
    }
}
