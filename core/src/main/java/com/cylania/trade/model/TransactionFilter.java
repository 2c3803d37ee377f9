// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of history a user can list, each asking for one or more transaction types.
 */
public enum TransactionFilter {
    ALL(EnumSet.of(TransactionType.TRADE, TransactionType.RECEIVE_DELIVER, TransactionType.MONEY_MOVEMENT)),
    TRADES(EnumSet.of(TransactionType.TRADE)),
    ASSIGN_EXERCISE(EnumSet.of(TransactionType.RECEIVE_DELIVER)),
    CORPORATE_ACTION(EnumSet.of(TransactionType.RECEIVE_DELIVER)),
    TRANSFER(EnumSet.of(TransactionType.RECEIVE_DELIVER, TransactionType.MONEY_MOVEMENT)),
    CASH_TRANSFER(EnumSet.of(TransactionType.MONEY_MOVEMENT)),
    DEPOSITS(EnumSet.of(TransactionType.MONEY_MOVEMENT)),
    WITHDRAWALS(EnumSet.of(TransactionType.MONEY_MOVEMENT)),
    DIVIDENDS(EnumSet.of(TransactionType.MONEY_MOVEMENT)),
    INTEREST(EnumSet.of(TransactionType.MONEY_MOVEMENT)),
    OTHER(EnumSet.of(TransactionType.RECEIVE_DELIVER, TransactionType.MONEY_MOVEMENT));

    private final Set<TransactionType> transactionTypes;

    TransactionFilter(Set<TransactionType> transactionTypes) {
        this.transactionTypes = Collections.unmodifiableSet(transactionTypes);
    }

    public Set<TransactionType> getTransactionTypes() {
        return transactionTypes;
    }
}
