// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.util.ArrayProxyMap;

/**
 * The order statuses of one account keyed by order number; findByKeyElseCreate creates a status
 * for that account.
 */
public class OrderStatuses extends ArrayProxyMap<String, OrderStatus> {
    private final Account account;

    public OrderStatuses(Account account) {
        super(OrderStatus.class, OrderStatus.KEY_ACCESSOR, orderNumber -> new OrderStatus(account, orderNumber));
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
