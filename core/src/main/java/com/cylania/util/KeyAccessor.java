// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

/**
 * Reads (and writes) the key K of a value V kept in an ArrayProxyMap.
 */
public interface KeyAccessor<K, V> {

    K get(V object);

    void set(V object, K value);
}
