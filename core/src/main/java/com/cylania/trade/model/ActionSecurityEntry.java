// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * A security entry with a trade action; cost effect, position type and position effect follow
 * the action.
 */
public abstract class ActionSecurityEntry extends SecurityEntry {

    public abstract Action getAction();

    @Override
    public CostEffect getCostEffect() {
        return getAction().getCostEffect();
    }

    @Override
    public PositionType getPositionType() {
        return getAction().getPositionType();
    }

    @Override
    public PositionEffect getPositionEffect() {
        return getAction().getPositionEffect();
    }
}
