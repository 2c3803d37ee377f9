/*
 * Lists the status values of an ACH relationship. MAPPING is built from all of them, and each
 * value's display name is its constant name, such as PRE_SEND.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwEnum;
import com.cylania.tw.model.TwEnumUtil;

public enum AchRelationshipStatus implements TwEnum {
    PRE_SEND,
    REJECTED,
    PENDING,
    APPROVED,
    CANCELED,
    IDENTITY_FAIL,
    PREVIOUS_ACH_RETURNED_R10,
    IDENTITY_MISSING;

    public static final TwEnumUtil.Mapping<AchRelationshipStatus> MAPPING = TwEnumUtil.createMapping(values());

    @Override
    public String getDisplayName() {
        return name();
    }
}
