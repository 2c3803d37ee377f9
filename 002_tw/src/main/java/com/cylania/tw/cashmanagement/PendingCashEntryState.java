/*
 * Lists the lifecycle states of a pending cash entry, each with a capitalised label for display.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwEnum;
import com.cylania.tw.model.TwEnumUtil;

public enum PendingCashEntryState implements TwEnum {
    ACTIVE("Active"),
    EXPIRED("Expired"),
    RELEASED("Released");

    /**
     * Built from values(), so a newly added constant is picked up by the mapping without further
     * edits.
     */
    public static final TwEnumUtil.Mapping<PendingCashEntryState> MAPPING =
            TwEnumUtil.createMapping(values());

    private final String displayName;

    PendingCashEntryState(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }
}
