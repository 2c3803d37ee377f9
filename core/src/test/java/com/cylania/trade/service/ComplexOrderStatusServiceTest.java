// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.trade.model.Account;
import com.cylania.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ComplexOrderStatusServiceTest {
    private final List<Object[]> fetches = new ArrayList<>();
    /**
     * The lambda implements the four-argument fetch, so both convenience fetch methods must route
     * through it, where each call is recorded.
     */
    private final ComplexOrderStatusService service = (accounts, ids, orderStatuses, complexOrderStatuses) -> {
        fetches.add(new Object[]{accounts, ids, orderStatuses, complexOrderStatuses});
        return new WrappedRequestState<>();
    };

    @Test
    void oneComplexOrderIsFetchedIntoTheAccountsOwnMaps() {
        Account account = new Account("5WT0001");
        service.fetch(account, "77");
        Object[] fetch = fetches.get(0);
        // The accounts reach the fetch as a map keyed by account number, and the results go into
        // the account's own order and complex-order maps.
        assertEquals(java.util.Map.of("5WT0001", account), fetch[0]);
        assertEquals(List.of("77"), fetch[1]);
        assertSame(account.getOrderStatuses(), fetch[2]);
        assertSame(account.getComplexOrderStatuses(), fetch[3]);
    }

    @Test
    void anOrderOutsideAComplexOrderNeedsNoFetch() {
        // A null complex-order id needs no request: a loaded state comes back and nothing is
        // recorded.
        assertTrue(service.fetch(new Account("5WT0001"), null).isLoaded());
        assertTrue(fetches.isEmpty());
    }

    @Test
    void allComplexOrdersOfTheAccountAskForNoIds() {
        // Fetching all complex orders of an account passes an empty id list.
        service.fetch(new Account("5WT0001"));
        assertEquals(List.of(), fetches.get(0)[1]);
    }
}
