// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.Objects;

import tasty.common.Quantity;

/**
 * An immutable money amount with its effect: an amount (normally not negative) that is paid
 * (DEBIT), received (CREDIT) or neither (NO_COST). Arithmetic works on the signed value, credits
 * positive and debits negative, and gives a cost whose effect follows the sign of the result.
 */
public final class Cost {
    public static final Cost ZERO = new Cost(0, CostEffect.NO_COST);
    /**
     * The worst possible outcome: an unlimited debit.
     */
    public static final Cost INFINITE_LOSS = new Cost(Double.POSITIVE_INFINITY, CostEffect.DEBIT);

    private final double amount;
    private final CostEffect costEffect;

    /**
     * An amount of zero is neither paid nor received, whatever effect it is given.
     */
    private Cost(double amount, CostEffect costEffect) {
        this.amount = amount;
        this.costEffect = 0 == amount ? CostEffect.NO_COST : costEffect;
    }

    public static Cost create(double amount, CostEffect costEffect) {
        return new Cost(amount, costEffect);
    }

    public static Cost credit(double amount) {
        return new Cost(amount, CostEffect.CREDIT);
    }

    public static Cost debit(double amount) {
        return new Cost(amount, CostEffect.DEBIT);
    }

    /**
     * Credit for a positive value, debit of the absolute value for a negative one, ZERO for zero.
     */
    public static Cost fromValueWithEffect(double value) {
        if (value > 0) {
            return credit(value);
        }
        if (value < 0) {
            return debit(-value);
        }
        return Double.isNaN(value) ? new Cost(value, CostEffect.NO_COST) : ZERO;
    }

    public double getAmount() {
        return amount;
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

    /**
     * True when nothing is paid or received: no cost, or an amount of zero.
     */
    public boolean isZero() {
        return CostEffect.NO_COST == costEffect || 0 == amount;
    }

    /**
     * The signed value: the amount for a credit, minus the amount for a debit, 0 for no cost.
     */
    public double getValueWithEffect() {
        return CostEffect.NO_COST == costEffect ? 0 : costEffect.getSign() * amount;
    }

    /**
     * The signed value, as getValueWithEffect.
     */
    public double getValue() {
        return getValueWithEffect();
    }

    /**
     * This cost plus another: a credit of 10 adjusted by a debit of 4 is a credit of 6. A null
     * adjustment changes nothing.
     */
    public Cost adjust(Cost other) {
        if (null == other) {
            return this;
        }
        return fromValueWithEffect(getValueWithEffect() + other.getValueWithEffect());
    }

    public Cost multiply(double factor) {
        return fromValueWithEffect(getValueWithEffect() * factor);
    }

    public Cost multiply(Quantity factor) {
        return multiply(factor.toDouble());
    }

    public Cost divide(double divisor) {
        return fromValueWithEffect(getValueWithEffect() / divisor);
    }

    public Cost divide(Quantity divisor) {
        return divide(divisor.toDouble());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Cost)) {
            return false;
        }
        Cost other = (Cost) o;
        return Double.compare(getValueWithEffect(), other.getValueWithEffect()) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getValueWithEffect());
    }

    @Override
    public String toString() {
        return costEffect + " " + amount;
    }
}
