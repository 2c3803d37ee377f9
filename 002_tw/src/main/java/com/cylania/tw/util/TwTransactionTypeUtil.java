/*
 * Converts between broker transaction type labels and the shared TransactionType enum in both
 * directions. The mapping is not symmetric: parse folds Money Movement into OTHER and does not
 * recognise Admin Transfer, while translate sends several internal types to Money Movement.
 */
package com.cylania.tw.util;

import com.cylania.trade.model.TransactionType;

public enum TwTransactionTypeUtil {
    $;

    public static final String TRADE = "Trade";
    public static final String RECEIVE_DELIVER = "Receive Deliver";
    public static final String MONEY_MOVEMENT = "Money Movement";
    public static final String ADMIN_TRANSFER = "Admin Transfer";

    /**
     * Null and unknown labels both give null, so callers cannot tell a missing value from an
     * unrecognised one. For example, "Admin Transfer" parses to null even though translate
     * produces it.
     */
    public static TransactionType parse(String transactionType) {
        if (null == transactionType) {
            return null;
        }
        switch (transactionType) {
            case TRADE:
                return TransactionType.TRADE;
            case RECEIVE_DELIVER:
                return TransactionType.RECEIVE_DELIVER;
            case MONEY_MOVEMENT:
                return TransactionType.OTHER;
            default: return null;
        }
    }

    /**
     * A round trip loses detail: DIVIDEND becomes "Money Movement", which parses back as OTHER.
     * Types not listed here throw IllegalArgumentException.
     */
    public static String translate(TransactionType transactionType) {
        if (null == transactionType) {
            return null;
        }
        switch (transactionType) {
            case TRADE:
                return TRADE;
            case RECEIVE_DELIVER:
                return RECEIVE_DELIVER;
            case ADMIN_TRANSFER:
                return ADMIN_TRANSFER;
            case CASH_TRANSFER:
            case DIVIDEND:
            case INTEREST:
            case OTHER:
            case MONEY_MOVEMENT:
                return MONEY_MOVEMENT;
            default:
                throw new IllegalArgumentException("Transaction type: " + transactionType);
        }
    }
}
