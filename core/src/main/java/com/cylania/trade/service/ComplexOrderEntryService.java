// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import com.cylania.orderEntry.model.PreflightResult;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.ComplexOrderEntry;
import com.cylania.trade.model.ComplexOrderStatus;
import com.cylania.util.RequestState;

/**
 * Places, checks, edits and cancels complex (multi-order) orders.
 */
public interface ComplexOrderEntryService {
    ComplexOrderEntry place(Account account, ComplexOrderEntry orderEntry);

    ComplexOrderEntry force(Account account, ComplexOrderEntry orderEntry);

    PreflightResult preflight(Account account, ComplexOrderEntry orderEntry);

    RequestState cancel(Account account, String complexOrderNumber);

    PreflightResult editOrderPreflight(Account account, ComplexOrderEntry orderEntry,
                                       ComplexOrderStatus originalOrderStatus);

    RequestState edit(Account account, ComplexOrderStatus originalOrderStatus,
                      ComplexOrderEntry replacingOrderEntry);
}
