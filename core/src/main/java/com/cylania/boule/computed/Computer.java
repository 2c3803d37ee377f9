// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule.computed;

/**
 * Computes a value from its input.
 */
@FunctionalInterface
public interface Computer<V, T> {

    V compute(T input);
}
