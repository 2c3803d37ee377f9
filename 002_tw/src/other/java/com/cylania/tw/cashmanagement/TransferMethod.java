/*
 * Lists the transfer methods, each displayed by its constant name, so renaming a constant changes
 * what users see.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwEnum;
import com.cylania.tw.model.TwEnumUtil;

public enum TransferMethod implements TwEnum {
    ACH,
    WIRE,
    CHECK;

    public static final TwEnumUtil.Mapping<TransferMethod> MAPPING =
            TwEnumUtil.createMapping(values());

    @Override
    public String getDisplayName() {
        return name();
    }
}
