// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

/**
 * An object whose property changes can be observed by key.
 */
public interface Bouleable {

    /** Registers observer for the change events fired under key and returns it. */
    Observer<ChangeEvent> addObserver(Key key, Observer<ChangeEvent> observer);

    void removeObserver(Key key, Observer<ChangeEvent> observer);

    /** Builds the change event for key; fire it with trigger once the new value is stored. */
    ChangeEvent willTrigger(Key key, Object oldValue, Object newValue);

    /** Delivers event to the observers of its key. */
    void trigger(ChangeEvent event);
}
