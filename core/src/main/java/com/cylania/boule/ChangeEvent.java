// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

/**
 * A property change: the value before and after, fired under the property's key.
 */
public class ChangeEvent extends Event {

    private final Object oldValue;
    private final Object newValue;

    public ChangeEvent(Object source, Key key, Object oldValue, Object newValue) {
        super(source, key);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /** The value before the change, typed as the caller reads it. */
    @SuppressWarnings("unchecked")
    public <T> T getOldValue() {
        return (T) oldValue;
    }

    /** The value after the change, typed as the caller reads it. */
    @SuppressWarnings("unchecked")
    public <T> T getNewValue() {
        return (T) newValue;
    }
}
