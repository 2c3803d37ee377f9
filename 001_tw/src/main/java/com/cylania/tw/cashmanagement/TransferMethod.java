/*
 * Lists the ways money can move, giving each a code name and a human-readable label.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwEnum;
import com.cylania.tw.model.TwEnumUtil;

public enum TransferMethod implements TwEnum {
    ACH,
    WIRE,
    CHECK,
    RTP,
    STABLECOIN;

    // Static mapping used for serialization
    public final static TwEnumUtil.Mapping<TransferMethod> MAPPING = TwEnumUtil.createMapping(values());

    @Override
    public String getDisplayName() {
        return name();
    }

    /**
     * The switch expression has no default, so a new constant will not compile until it gets a
     * label here.
     */
    public String getDisplayLabel() {
        return switch (this) {
            case ACH -> "Bank Transfer (ACH)";
            case WIRE -> "Wire";
            case CHECK -> "Check";
            case RTP -> "Real-Time Payment (RTP)";
            case STABLECOIN -> "Stablecoin";
        };
    }
}
