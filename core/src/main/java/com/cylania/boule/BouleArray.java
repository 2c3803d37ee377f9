// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

import java.util.List;

/**
 * A list whose changes reach its array observers as ArrayEvents: an implementation triggers one
 * after each add, remove or change.
 */
public interface BouleArray<T> extends List<T> {

    Observer<ArrayEvent<T>> addArrayObserver(Observer<ArrayEvent<T>> observer);

    void removeArrayObserver(Observer<ArrayEvent<T>> observer);

    void trigger(ArrayEvent<T> event);
}
