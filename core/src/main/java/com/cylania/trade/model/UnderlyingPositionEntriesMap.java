// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;

/**
 * An account's per-underlying statistics keyed by underlying security, plus the account-wide
 * realized gain and margin requirement. findByKeyElseCreate creates the entry of an underlying not
 * seen yet.
 */
public class UnderlyingPositionEntriesMap extends ArrayProxyMap<Security, UnderlyingPositionEntries> {

    public enum Property implements Key {
        realizedGain, marginRequirement
    }

    public static final KeyAccessor<Security, UnderlyingPositionEntries> KEY_ACCESSOR =
            new KeyAccessor<Security, UnderlyingPositionEntries>() {
                @Override
                public Security get(UnderlyingPositionEntries object) {
                    return object.getUnderlyingSecurity();
                }

                @Override
                public void set(UnderlyingPositionEntries object, Security value) {
                    throw new UnsupportedOperationException();
                }
            };

    private Cost realizedGain;
    private Cost marginRequirement;

    public UnderlyingPositionEntriesMap() {
        super(UnderlyingPositionEntries.class, KEY_ACCESSOR, UnderlyingPositionEntries::new);
    }

    public Cost getRealizedGain() {
        return realizedGain;
    }

    public void setRealizedGain(Cost realizedGain) {
        ChangeEvent event = willTrigger(Property.realizedGain, this.realizedGain, realizedGain);
        this.realizedGain = realizedGain;
        trigger(event);
    }

    public Cost getMarginRequirement() {
        return marginRequirement;
    }

    public void setMarginRequirement(Cost marginRequirement) {
        ChangeEvent event = willTrigger(Property.marginRequirement, this.marginRequirement, marginRequirement);
        this.marginRequirement = marginRequirement;
        trigger(event);
    }
}
