// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

/**
 * A property its owner sets and exposes to others only through getReadOnlyProperty.
 */
public class BouleReadOnlyWrapperProperty<T> extends BouleProperty<T> {

    public BouleReadOnlyWrapperProperty(Bouleable bean, Key key) {
        super(bean, key);
    }

    public BouleReadOnlyWrapperProperty(Bouleable bean, Key key, T initialValue) {
        super(bean, key, initialValue);
    }
}
