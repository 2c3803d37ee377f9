package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwEnum;
import com.cylania.tw.model.TwEnumUtil;

/**
 * External to internal or internal to external for involving an external bank account.
 */
public enum TransferDirection implements TwEnum {

    /**
     * Money leaving the trading account to go to your bank account.
     */
    OUTGOING,
    /**
     * Money entering the trading account from your bank account.
     */
    INCOMING;

    /**
     * The display name is the constant name. Renaming OUTGOING or INCOMING changes the text shown.
     */
    public static final TwEnumUtil.Mapping<TransferDirection> MAPPING =
            TwEnumUtil.createMapping(values());

    /**
     * Returns name(), so no separate label is kept per constant.
     */
    @Override
    public String getDisplayName() {
        return name();
    }

    /**
     * Money coming in from the bank account.
     */
    public boolean isDeposit() {
        return this == INCOMING;
    }

    /**
     * Money going out to the bank account.
     */
    public boolean isWithdrawal() {
        return this == OUTGOING;
    }

    /**
     * The word shown before a transfer amount.
     */
    public String getLabel() {
        return isDeposit() ? "Deposit" : "Withdrawal";
    }

}
