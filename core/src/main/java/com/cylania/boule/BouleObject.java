// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of observable models and managers. Setters build a ChangeEvent with willTrigger, store the
 * value, then fire it with trigger; observers added for that key receive it. Between
 * beginPropertyChanges and the block's close, events are held and then delivered in order.
 */
public class BouleObject implements Bouleable, TearDownable {

    private final ObserverRegistry<ChangeEvent> observers = new ObserverRegistry<>(getClass().getSimpleName());
    private final List<TearDownable> tearDownables = new ArrayList<>();
    private List<ChangeEvent> deferredEvents;
    private int deferDepth;

    @Override
    public Observer<ChangeEvent> addObserver(Key key, Observer<ChangeEvent> observer) {
        return observers.add(key, observer);
    }

    @Override
    public void removeObserver(Key key, Observer<ChangeEvent> observer) {
        observers.remove(key, observer);
    }

    @Override
    public ChangeEvent willTrigger(Key key, Object oldValue, Object newValue) {
        return new ChangeEvent(this, key, oldValue, newValue);
    }

    @Override
    public void trigger(ChangeEvent event) {
        if (deferDepth > 0) {
            deferredEvents.add(event);
        } else {
            observers.trigger(event);
        }
    }

    /** Holds back events until the returned block is closed; blocks may nest. */
    public DeferredBlock beginPropertyChanges() {
        if (deferDepth++ == 0) {
            deferredEvents = new ArrayList<>();
        }
        return new DeferredBlock(this::endPropertyChanges);
    }

    private void endPropertyChanges() {
        if (--deferDepth > 0) {
            return;
        }
        List<ChangeEvent> events = deferredEvents;
        deferredEvents = null;
        for (ChangeEvent event : events) {
            observers.trigger(event);
        }
    }

    /** tearDownable is torn down with this object. */
    public void registerForTearDown(TearDownable tearDownable) {
        tearDownables.add(tearDownable);
    }

    /** Tears down everything registered for tear down and removes this object's observers. */
    @Override
    public void tearDown() {
        List<TearDownable> registered = new ArrayList<>(tearDownables);
        tearDownables.clear();
        for (TearDownable tearDownable : registered) {
            tearDownable.tearDown();
        }
        observers.clear();
    }
}
