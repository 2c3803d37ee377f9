// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import com.cylania.trade.model.Account;
import com.cylania.trade.model.ComplexOrderStatus;
import com.cylania.trade.model.OrderStatus;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.WrappedRequestState;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import tasty.common.util.StringUtil;

/**
 * Fetches complex order statuses into the given maps.
 */
public interface ComplexOrderStatusService {
    /**
     * Fetches the complex orders with the given ids (all of them when the collection is empty) for
     * the accounts, keyed by account number, and merges them into the two maps.
     */
    WrappedRequestState<Void> fetch(Map<String, Account> accounts, Collection<String> complexOrderIds,
                                    ArrayProxyMap<String, OrderStatus> orderStatuses,
                                    ArrayProxyMap<String, ComplexOrderStatus> complexOrderStatuses);

    /**
     * Fetches every complex order of the account into the account's own maps.
     */
    default WrappedRequestState<Void> fetch(Account account) {
        return fetch(Collections.singletonMap(account.getAccountId(), account), Collections.emptyList(),
                account.getOrderStatuses(), account.getComplexOrderStatuses());
    }

    /**
     * Fetches one complex order of the account. An order that belongs to no complex order (no id)
     * needs nothing and gives success at once.
     */
    default WrappedRequestState<Void> fetch(Account account, String complexOrderId) {
        if (!StringUtil.isPresent(complexOrderId)) {
            return WrappedRequestState.wrappedSuccess(null);
        }
        return fetch(Collections.singletonMap(account.getAccountId(), account),
                Collections.singletonList(complexOrderId), account.getOrderStatuses(),
                account.getComplexOrderStatuses());
    }
}
