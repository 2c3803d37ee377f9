// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;

class OrderStatusTest {

    @Test
    void onlyFinishedStatesAreEndStatesAndInFlightStatusesArePending() {
        // The end states are collected by scanning every value, so an end state added to the enum
        // but not to the expected set fails this test.
        EnumSet<OrderStatusState> ends = EnumSet.noneOf(OrderStatusState.class);
        for (OrderStatusState state : OrderStatusState.values()) {
            if (state.isEndState()) {
                ends.add(state);
            }
        }
        assertEquals(EnumSet.of(OrderStatusState.FILLED, OrderStatusState.CANCELED, OrderStatusState.REJECTED,
                OrderStatusState.EXPIRED, OrderStatusState.REMOVED, OrderStatusState.PARTIALLY_REMOVED), ends);
        // Broker status strings map onto fewer states: a requested cancel still counts as PENDING,
        // "Live" is WORKING, the "Cancelled" spelling gives CANCELED, and an unknown string gives
        // null rather than throwing.
        assertEquals(OrderStatusState.PENDING, OrderStatusState.parse("Cancel Requested"));
        assertEquals(OrderStatusState.WORKING, OrderStatusState.parse("Live"));
        assertEquals(OrderStatusState.CANCELED, OrderStatusState.parse("Cancelled"));
        assertNull(OrderStatusState.parse("Unknown"));
    }

    @Test
    void legsAreKeyedBySecurityAndTotalFillSumsFilledQuantities() {
        OrderStatus status = new OrderStatus(new Account("5WT00001"), "42");
        Security stock = Security.stock("AAPL");
        // Legs are keyed by Security equality, so a separately built AAPL stock finds the same
        // leg.
        OrderStatusLeg leg = status.getOrderStatusLegs().findByKeyElseCreate(stock);
        assertSame(leg, status.getOrderStatusLegs().findByKeyElseCreate(Security.stock("AAPL")));
        // The stock leg has filled 10 - 3 = 7.
        leg.setQuantity(Quantity.from("10"));
        leg.setRemainingQuantity(Quantity.from("3"));
        OrderStatusLeg option = status.getOrderStatusLegs().findByKeyElseCreate(
                Security.build("AAPL  240119C00150000", AssetType.OPTION).setUnderlyingSecurity(stock).toSecurity());
        // The option leg has filled 2 - 1 = 1, giving a total of 8 in plain quantities, not scaled
        // by the option multiplier of 100.
        option.setQuantity(Quantity.from("2"));
        option.setRemainingQuantity(Quantity.from("1"));
        // Fills within a leg are keyed by their string id, and findByKeyElseCreate returns the
        // entry findByKey later sees.
        assertSame(option.getFills().findByKeyElseCreate("f1"), option.getFills().findByKey("f1"));

        // Setting leg quantities does not update the total; it stays ZERO until
        // updateTotalFilledQuantity recomputes it.
        assertEquals(Quantity.ZERO, status.getTotalFillQuantity());
        status.updateTotalFilledQuantity();
        assertEquals(Quantity.from("8"), status.getTotalFillQuantity());
        assertEquals(100, option.getMultiplier());
        assertEquals(1, leg.getMultiplier());
        // The order's underlying is the AAPL stock, which is both the stock leg and the option's
        // underlying.
        assertEquals(stock, status.getUnderlyingSecurity());

        // A stop-limit order asks for the price effect override, while a net-credit order does
        // not.
        status.setOrderType(OrderType.STOP_LIMIT);
        assertTrue(status.shouldUsePriceEffectOverride());
        status.setOrderType(OrderType.NET_CREDIT);
        assertFalse(status.shouldUsePriceEffectOverride());
        assertFalse(status.isConditionalOrder());
        // Any rules object marks the order as conditional, even one with an empty rule list.
        status.setConditionalOrderRules(new ConditionalOrderRules(List.of()));
        assertTrue(status.isConditionalOrder());
    }

    @Test
    void complexOrderKeepsEachOrderOnceAndVisitsTriggerFirst() {
        Account account = new Account("5WT00001");
        // The trigger order is held apart from the orders list, and the list itself accepts the
        // same order twice.
        ComplexOrderStatus complex = new ComplexOrderStatus(account, "7");
        OrderStatus trigger = new OrderStatus(account, "1");
        OrderStatus first = new OrderStatus(account, "2");
        complex.setTriggerOrder(trigger);
        complex.getOrders().add(first);
        complex.getOrders().add(new OrderStatus(account, "3"));
        complex.getOrders().add(first);

        List<String> visited = new ArrayList<>();
        // The walk visits the trigger first and then each distinct order once, so "2" appears only
        // once despite being added twice.
        complex.forEachNestedOrder(order -> visited.add(order.getOrderNumber()));
        assertEquals(List.of("1", "2", "3"), visited);
    }

    @Test
    void timeInForceAndOrderTypeCodesRoundTrip() {
        // Every value but OTHER must survive toString and parse; OTHER is the catch-all.
        for (TimeInForce timeInForce : TimeInForce.values()) {
            if (TimeInForce.OTHER != timeInForce) {
                assertEquals(timeInForce, TimeInForce.parse(TimeInForce.toString(timeInForce)));
            }
        }
        // An unknown code such as "Week" parses to OTHER, and OTHER has no code of its own.
        assertEquals(TimeInForce.OTHER, TimeInForce.parse("Week"));
        assertNull(TimeInForce.toString(TimeInForce.OTHER));
        // "Stop" maps to STOP_MARKET, but an unknown order type gives null because OrderType has
        // no catch-all value.
        assertEquals(OrderType.STOP_MARKET, OrderType.parse("Stop"));
        assertNull(OrderType.parse("Trailing"));
    }
}
