// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

/**
 * Read-only view of a BouleBooleanProperty.
 */
public class BouleBooleanReadOnlyProperty extends BouleReadOnlyProperty<Boolean> {

    BouleBooleanReadOnlyProperty(BouleBooleanProperty property) {
        super(property);
    }
}
