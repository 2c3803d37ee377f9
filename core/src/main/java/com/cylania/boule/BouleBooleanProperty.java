// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

/**
 * A boolean property, false unless given another initial value.
 */
public class BouleBooleanProperty extends BouleProperty<Boolean> {

    public BouleBooleanProperty(Bouleable bean, Key key) {
        this(bean, key, false);
    }

    public BouleBooleanProperty(Bouleable bean, Key key, boolean initialValue) {
        super(bean, key, initialValue);
    }

    public boolean getValue() {
        return get();
    }

    public void setValue(boolean value) {
        set(value);
    }

    @Override
    public BouleBooleanReadOnlyProperty getReadOnlyProperty() {
        return (BouleBooleanReadOnlyProperty) super.getReadOnlyProperty();
    }

    @Override
    BouleReadOnlyProperty<Boolean> createReadOnlyProperty() {
        return new BouleBooleanReadOnlyProperty(this);
    }
}
