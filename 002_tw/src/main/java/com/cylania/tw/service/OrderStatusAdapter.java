/*
 * Builds order-status objects from parsed source data and supplies the DAO layer with each
 * status's id, which is its order number. The account is resolved from the source's
 * "account-number" in a mapping the caller supplies, and the order number comes from "id". An
 * account missing from the mapping throws instead of producing a status.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.OrderStatus;
import com.cylania.tw.dao.TwDaoAdapter;
import com.cylania.util.AccountFormatUtil;
import com.cylania.util.ArrayProxyMap;

import java.util.Map;

public class OrderStatusAdapter implements TwDaoAdapter<OrderStatus> {

public static final OrderStatusAdapter INSTANCE = new OrderStatusAdapter();

@Override
public String extractId(final OrderStatus target) {
    return target.getOrderNumber();
}

/**
 * Each call builds a new OrderStatus; only the account is looked up.
 */
public static OrderStatus findByKeyElseCreate(final Map<String, Account> accountMapping, final SourceHelper sourceHelper) {
    final Account account = getAccount(accountMapping, sourceHelper);

    final String orderNumber = getOrderNumber(sourceHelper);

    return new OrderStatus(account, orderNumber);
}

public static String getOrderNumber(final SourceHelper sourceHelper) {
    return sourceHelper.get("id");
}

public static Account getAccount(final Map<String, Account> accountMapping, final SourceHelper sourceHelper) {
    final String accountNumber = sourceHelper.get("account-number");
    final Account account = accountMapping.get(accountNumber);
    if (null == account) {
        // The account number goes through AccountFormatUtil.getLastDigits with 4 instead of
        // appearing whole in the message.
        throw new IllegalStateException("Unknown account: " + AccountFormatUtil.getLastDigits(accountNumber, 4));
    }
    return account;
}

/**
 * The same lookup and the same rule for unknown accounts, but against an ArrayProxyMap through
 * findByKey.
 */
public static Account getAccount(final ArrayProxyMap<String, Account> accountMapping, final SourceHelper sourceHelper) {
    final String accountNumber = sourceHelper.get("account-number");
    final Account account = accountMapping.findByKey(accountNumber);
    if (null == account) {
        throw new IllegalStateException("Unknown account: " + AccountFormatUtil.getLastDigits(accountNumber, 4));
    }
    return account;
}

}
