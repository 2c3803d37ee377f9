// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.journal;

import com.cylania.trade.model.Account;
import com.cylania.trade.model.OrderEntry;

/**
 * Makes journal records of orders.
 */
public interface JournalOrderConverter {
    /**
     * The record of an edit that replaces order originalOrderNumber with orderEntry.
     */
    JournalOrder createForEditOrder(Account account, String originalOrderNumber, OrderEntry orderEntry);
}
