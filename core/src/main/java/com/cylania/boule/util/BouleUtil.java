// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule.util;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Observer;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.boule.TearDownable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Helpers for observing properties.
 */
public final class BouleUtil {

    private BouleUtil() {
    }

    /**
     * Registers observer on property through a weak reference and returns it: it fires only while
     * the caller keeps the returned observer referenced, and is removed at the first change after
     * it was collected.
     */
    public static Observer<ChangeEvent> addWeakObserver(ReadOnlyProperty<?> property, Observer<ChangeEvent> observer) {
        WeakReference<Observer<ChangeEvent>> reference = new WeakReference<>(observer);
        property.addObserver(new Observer<ChangeEvent>() {
            @Override
            public void observe(ChangeEvent event) {
                Observer<ChangeEvent> target = reference.get();
                if (target == null) {
                    property.removeObserver(this);
                } else {
                    target.observe(event);
                }
            }
        });
        return observer;
    }

    /** One TearDownable that tears down all of them, in order. */
    public static TearDownable multiTearDown(TearDownable... tearDownables) {
        return () -> {
            for (TearDownable tearDownable : tearDownables) {
                tearDownable.tearDown();
            }
        };
    }

    /**
     * The inner property of outer's current value (null while outer holds null). Observers hear of
     * both a new outer value and a change of the current inner property.
     */
    public static <O, T> ReadOnlyProperty<T> nestedProperty(ReadOnlyProperty<O> outer,
                                                          Function<O, ReadOnlyProperty<T>> inner) {
        return new NestedProperty<>(outer, inner);
    }

    private static final class NestedProperty<O, T> implements ReadOnlyProperty<T> {

        private final ReadOnlyProperty<O> outer;
        private final Function<O, ReadOnlyProperty<T>> inner;
        private final List<Observer<ChangeEvent>> observers = new CopyOnWriteArrayList<>();
        private final Observer<ChangeEvent> innerObserver = event -> fire(event);
        private ReadOnlyProperty<T> current;
        private T value;

        NestedProperty(ReadOnlyProperty<O> outer, Function<O, ReadOnlyProperty<T>> inner) {
            this.outer = outer;
            this.inner = inner;
            follow();
            value = get();
            outer.addObserver(event -> {
                if (current != null) {
                    current.removeObserver(innerObserver);
                }
                follow();
                fire(event);
            });
        }

        private void follow() {
            O outerValue = outer.get();
            current = outerValue == null ? null : inner.apply(outerValue);
            if (current != null) {
                current.addObserver(innerObserver);
            }
        }

        private void fire(ChangeEvent cause) {
            T oldValue = value;
            value = get();
            ChangeEvent event = new ChangeEvent(this, cause.getKey(), oldValue, value);
            for (Observer<ChangeEvent> observer : observers) {
                observer.observe(event);
            }
        }

        @Override
        public T get() {
            return current == null ? null : current.get();
        }

        @Override
        public Observer<ChangeEvent> addObserver(Observer<ChangeEvent> observer) {
            observers.add(observer);
            return observer;
        }

        @Override
        public void removeObserver(Observer<ChangeEvent> observer) {
            observers.remove(observer);
        }
    }
}
