// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * An observable value. Observers receive a ChangeEvent after each change.
 */
public interface ReadOnlyProperty<T> {

    T get();

    Observer<ChangeEvent> addObserver(Observer<ChangeEvent> observer);

    void removeObserver(Observer<ChangeEvent> observer);

    /** Calls listener with the new value after each change; tear down the result to stop. */
    default TearDownable addSimpleListener(Consumer<T> listener) {
        Observer<ChangeEvent> observer = addObserver(event -> listener.accept(event.getNewValue()));
        return () -> removeObserver(observer);
    }

    /** Calls listener with the old and the new value after each change. */
    default TearDownable addListener(BiConsumer<T, T> listener) {
        Observer<ChangeEvent> observer = addObserver(
                event -> listener.accept(event.getOldValue(), event.getNewValue()));
        return () -> removeObserver(observer);
    }
}
