// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule.util;

import com.cylania.boule.Bouleable;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.boule.Observer;

/**
 * Observes and fires through another Bouleable, so a helper object's changes are events of the
 * delegate.
 */
public class BouleableDelegate<T extends Bouleable> implements Bouleable {

    protected final T delegate;

    public BouleableDelegate(T delegate) {
        this.delegate = delegate;
    }

    @Override
    public Observer<ChangeEvent> addObserver(Key key, Observer<ChangeEvent> observer) {
        return delegate.addObserver(key, observer);
    }

    @Override
    public void removeObserver(Key key, Observer<ChangeEvent> observer) {
        delegate.removeObserver(key, observer);
    }

    @Override
    public ChangeEvent willTrigger(Key key, Object oldValue, Object newValue) {
        return delegate.willTrigger(key, oldValue, newValue);
    }

    @Override
    public void trigger(ChangeEvent event) {
        delegate.trigger(event);
    }
}
