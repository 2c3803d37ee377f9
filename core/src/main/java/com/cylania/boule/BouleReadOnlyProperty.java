// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

/**
 * Read-only view of a BouleProperty.
 */
public class BouleReadOnlyProperty<T> implements ReadOnlyProperty<T> {

    private final BouleProperty<T> property;

    BouleReadOnlyProperty(BouleProperty<T> property) {
        this.property = property;
    }

    @Override
    public T get() {
        return property.get();
    }

    @Override
    public Observer<ChangeEvent> addObserver(Observer<ChangeEvent> observer) {
        return property.addObserver(observer);
    }

    @Override
    public void removeObserver(Observer<ChangeEvent> observer) {
        property.removeObserver(observer);
    }
}
