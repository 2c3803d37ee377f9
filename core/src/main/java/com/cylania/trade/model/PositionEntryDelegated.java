// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import tasty.common.Quantity;

/**
 * An account's position entry as a member of a position group: everything is read from the
 * entry, so the group always shows the account's current figures.
 */
public class PositionEntryDelegated extends SecurityEntry {
    private final PositionEntry positionEntry;
    private final PositionGroup positionGroup;
    private final boolean included;

    public PositionEntryDelegated(PositionEntry positionEntry, PositionGroup positionGroup, boolean included) {
        this.positionEntry = positionEntry;
        this.positionGroup = positionGroup;
        this.included = included;
    }

    public PositionEntry getPositionEntry() {
        return positionEntry;
    }

    public PositionGroup getPositionGroup() {
        return positionGroup;
    }

    /**
     * Whether the entry counts as part of the group.
     */
    public boolean isIncluded() {
        return included;
    }

    @Override
    public Security getSecurity() {
        return positionEntry.getSecurity();
    }

    @Override
    public Quantity getQuantity() {
        return positionEntry.getQuantity();
    }

    @Override
    public CostEffect getCostEffect() {
        return positionEntry.getCostEffect();
    }

    @Override
    public PositionType getPositionType() {
        return positionEntry.getPositionType();
    }

    @Override
    public PositionEffect getPositionEffect() {
        return positionEntry.getPositionEffect();
    }
}
