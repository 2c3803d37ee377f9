// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import com.cylania.orderEntry.model.PreflightResult;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;
import com.cylania.util.RequestState;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Places, checks, edits and cancels single orders.
 */
public interface OrderEntryService {
    OrderEntry place(Account account, OrderEntry orderEntry);

    OrderEntry force(Account account, OrderEntry orderEntry);

    OrderEntry force(Account account, OrderEntry orderEntry, boolean cancellable);

    PreflightResult preflight(Account account, OrderEntry orderEntry, Map<Security, Quote> quoteMap);

    PreflightResult editOrderPreflight(Account account, OrderEntry orderEntry, OrderStatus originalOrderStatus);

    PreflightResult dryRun(PreflightResult preflightResult, Account account, OrderEntry orderEntry);

    PreflightResult dryRun(PreflightResult preflightResult, Account account, OrderEntry orderEntry, Date now);

    RequestState cancel(Account account, String orderNumber);

    RequestState cancelAll(Collection<Account> accounts);

    RequestState cancelAll(Collection<Account> accounts, Security underlying);

    RequestState edit(Account account, OrderStatus originalOrderStatus, OrderEntry replacingOrderEntry);

    /**
     * The order as it would be sent, as text.
     */
    String toString(Account account, OrderEntry orderEntry);

    /**
     * The replacement order as the edit would send it, as text.
     */
    String toStringForEdit(Account account, String originalOrderNumber, OrderEntry replacement);
}
