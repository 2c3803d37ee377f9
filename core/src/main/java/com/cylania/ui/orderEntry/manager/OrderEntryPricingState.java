// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.orderEntry.manager;

import com.cylania.boule.BouleBooleanProperty;
import com.cylania.boule.BouleObject;
import com.cylania.boule.Key;

import javax.inject.Inject;

import dagger.Reusable;

/**
 * How the order entry prices the order: whether the user has locked the limit price, so it no
 * longer follows the market.
 */
@Reusable
public class OrderEntryPricingState extends BouleObject {
    public enum Property implements Key {
        limitPriceLocked
    }

    private final BouleBooleanProperty limitPriceLocked = new BouleBooleanProperty(this, Property.limitPriceLocked);

    @Inject
    public OrderEntryPricingState() {
    }

    public boolean isLimitPriceLocked() {
        return limitPriceLocked.getValue();
    }

    public void setLimitPriceLocked(boolean locked) {
        limitPriceLocked.setValue(locked);
    }
}
