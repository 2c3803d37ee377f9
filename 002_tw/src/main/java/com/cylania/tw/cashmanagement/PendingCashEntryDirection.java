package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwEnum;
import com.cylania.tw.model.TwEnumUtil;

/**
 * Not read from JSON. PendingCashEntry derives it from whether its description contains
 * "withdrawal".
 */
public enum PendingCashEntryDirection implements TwEnum {

    /**
     * Money leaving the trading account to go to your bank account.
     */
    WITHDRAWAL,
    /**
     * Money entering the trading account from your bank account.
     */
    DEPOSIT;

    public static final TwEnumUtil.Mapping<PendingCashEntryDirection> MAPPING =
            TwEnumUtil.createMapping(values());

    /**
     * The display name is the constant name itself, so renaming a constant changes the text shown.
     */
    @Override
    public String getDisplayName() {
        return name();
    }

}
