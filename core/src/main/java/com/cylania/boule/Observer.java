// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

/**
 * Receives the events of the key it is registered for.
 */
@FunctionalInterface
public interface Observer<T> {

    void observe(T event);
}
