// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers by key. trigger delivers an event to the observers of its key in the order they were
 * added; a once-observer is removed before it runs.
 */
public class ObserverRegistry<E extends Event> {

    private final String name;
    private final Map<Key, List<Entry<E>>> observers = new ConcurrentHashMap<>();

    public ObserverRegistry(String name) {
        this.name = name;
    }

    public Observer<E> add(Key key, Observer<E> observer) {
        return add(key, observer, false);
    }

    public Observer<E> addOnce(Key key, Observer<E> observer) {
        return add(key, observer, true);
    }

    private Observer<E> add(Key key, Observer<E> observer, boolean once) {
        observers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(new Entry<>(observer, once));
        return observer;
    }

    public void remove(Key key, Observer<E> observer) {
        List<Entry<E>> entries = observers.get(key);
        if (entries != null) {
            entries.removeIf(entry -> entry.observer == observer);
        }
    }

    public void trigger(E event) {
        List<Entry<E>> entries = observers.get(event.getKey());
        if (entries == null) {
            return;
        }
        for (Entry<E> entry : entries) {
            if (!entry.once || entries.remove(entry)) {
                entry.observer.observe(event);
            }
        }
    }

    /** Removes every observer of every key. */
    void clear() {
        observers.clear();
    }

    @Override
    public String toString() {
        return "ObserverRegistry[" + name + "]";
    }

    private static final class Entry<E> {
        final Observer<E> observer;
        final boolean once;

        Entry(Observer<E> observer, boolean once) {
            this.observer = observer;
            this.once = once;
        }
    }
}
