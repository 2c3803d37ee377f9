// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * What an order leg does. A buy pays (debit) and goes long, a sell receives (credit) and goes
 * short; the plain BUY opens and the plain SELL closes. ALLOCATE moves cash into an allocation and
 * is paid like a buy.
 */
public enum Action {
    BUY(CostEffect.DEBIT, PositionType.LONG, PositionEffect.OPEN),
    SELL(CostEffect.CREDIT, PositionType.SHORT, PositionEffect.CLOSE),
    BUY_TO_OPEN(CostEffect.DEBIT, PositionType.LONG, PositionEffect.OPEN),
    SELL_TO_OPEN(CostEffect.CREDIT, PositionType.SHORT, PositionEffect.OPEN),
    BUY_TO_CLOSE(CostEffect.DEBIT, PositionType.LONG, PositionEffect.CLOSE),
    SELL_TO_CLOSE(CostEffect.CREDIT, PositionType.SHORT, PositionEffect.CLOSE),
    ALLOCATE(CostEffect.DEBIT, PositionType.LONG, PositionEffect.OPEN);

    private final CostEffect costEffect;
    private final PositionType positionType;
    private final PositionEffect positionEffect;

    Action(CostEffect costEffect, PositionType positionType, PositionEffect positionEffect) {
        this.costEffect = costEffect;
        this.positionType = positionType;
        this.positionEffect = positionEffect;
    }

    public CostEffect getCostEffect() {
        return costEffect;
    }

    public boolean isCredit() {
        return costEffect.isCredit();
    }

    public boolean isDebit() {
        return costEffect.isDebit();
    }

    public PositionType getPositionType() {
        return positionType;
    }

    public PositionEffect getPositionEffect() {
        return positionEffect;
    }
}
