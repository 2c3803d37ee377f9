// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;

class CostTest {

    @Test
    void arithmeticWorksOnSignedValuesAndEffectFollowsSign() {
        // Credit 10 adjusted by debit 4 nets to credit 6; for a credit, amount and value are both
        // the unsigned 6.
        Cost net = Cost.credit(10).adjust(Cost.debit(4));
        assertEquals(CostEffect.CREDIT, net.getCostEffect());
        assertEquals(6, net.getAmount());
        assertEquals(6, net.getValue());

        // Credit 3 plus debit 5 flips the effect to debit: the amount is the magnitude 2, while
        // getValueWithEffect carries the sign as -2.
        Cost flipped = Cost.credit(3).adjust(Cost.debit(5));
        assertTrue(flipped.isDebit());
        assertEquals(2, flipped.getAmount());
        assertEquals(-2, flipped.getValueWithEffect());

        // An exact cancel must return the shared ZERO instance itself, not just an equal cost, and
        // adjusting by null leaves the cost as it was.
        assertSame(Cost.ZERO, Cost.debit(4).adjust(Cost.credit(4)));
        assertEquals(Cost.debit(7), Cost.debit(7).adjust(null));
        // Multiplying by a Quantity keeps the effect (debit 3 times 100 is debit 300), and
        // dividing may leave a fraction (10 / 4 = 2.5).
        assertEquals(Cost.debit(300), Cost.debit(3).multiply(Quantity.from("100")));
        assertEquals(Cost.credit(2.5), Cost.credit(10).divide(4));
        // NO_COST counts as zero however large the stored amount.
        assertEquals(0, Cost.create(5, CostEffect.NO_COST).getValueWithEffect());
    }

    @Test
    void builderSumsAndComparatorPutsWorstFirst() {
        // Left nets credit 10 and debit 25 to debit 15; merging right's credit 5 brings it to
        // debit 10.
        CostBuilder left = new CostBuilder().adjust(Cost.credit(10)).adjust(Cost.debit(25));
        CostBuilder right = new CostBuilder().adjust(Cost.credit(5));
        assertEquals(Cost.debit(10), left.adjust(right).toCost());
        // A builder that was never adjusted yields the shared ZERO instance.
        assertSame(Cost.ZERO, new CostBuilder().toCost());

        List<Cost> costs = List.of(Cost.credit(1), Cost.debit(2), Cost.ZERO, Cost.INFINITE_LOSS);
        // The comparator ranks worst first, so INFINITE_LOSS is the minimum and the largest credit
        // is the maximum; ZERO falls between debits and credits.
        assertSame(Cost.INFINITE_LOSS, costs.stream().min(CostComparators.DEBIT_BEFORE_CREDIT).get());
        assertEquals(Cost.credit(1), costs.stream().max(CostComparators.DEBIT_BEFORE_CREDIT).get());
    }

    @Test
    void effectCodesParseAndActionsCarryTheirEffect() {
        // Parsing matches the exact broker spelling, so "debit" in lower case throws, "None" maps
        // to NO_COST and null passes through as null.
        assertEquals(CostEffect.DEBIT, CostEffect.parse("Debit"));
        assertEquals(CostEffect.NO_COST, CostEffect.parse("None"));
        assertEquals(null, CostEffect.parse(null));
        assertThrows(IllegalArgumentException.class, () -> CostEffect.parse("debit"));

        // Each Action carries both its cost effect and its position effect and type; a plain SELL
        // is expected to close.
        assertTrue(Action.BUY_TO_CLOSE.isDebit());
        assertTrue(Action.SELL_TO_OPEN.isCredit());
        assertEquals(PositionEffect.CLOSE, Action.SELL.getPositionEffect());
        assertEquals(PositionType.SHORT, Action.SELL_TO_OPEN.getPositionType());
    }
}
