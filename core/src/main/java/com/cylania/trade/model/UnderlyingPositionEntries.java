// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.trade.position.MutableBouleablePositionStatistics;

/**
 * The statistics of one underlying in an account: yearly gain figures and its margin requirement.
 */
public class UnderlyingPositionEntries extends MutableBouleablePositionStatistics {

    public enum UnderlyingProperty implements Key {
        marginRequirement
    }

    private final Security underlyingSecurity;
    private Cost marginRequirement;

    public UnderlyingPositionEntries(Security underlyingSecurity) {
        this.underlyingSecurity = underlyingSecurity;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public Cost getMarginRequirement() {
        return marginRequirement;
    }

    /**
     * Null clears a requirement that no longer applies.
     */
    public void setMarginRequirement(Cost marginRequirement) {
        ChangeEvent event = willTrigger(UnderlyingProperty.marginRequirement, this.marginRequirement, marginRequirement);
        this.marginRequirement = marginRequirement;
        trigger(event);
    }
}
