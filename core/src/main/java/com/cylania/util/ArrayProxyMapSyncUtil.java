// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Brings the items of an ArrayProxyMap in line with a list of inputs, matched by key.
 */
public final class ArrayProxyMapSyncUtil {

    private ArrayProxyMapSyncUtil() {
    }

    /**
     * How inputs I map onto the items V of a map keyed by K.
     */
    public interface SyncOps<K, V, I> {

        K getInputKey(I input);

        void updateEntry(I input, V entry);

        V createEntry(K key, ArrayProxyMap<K, V> entries, I input);
    }

    /**
     * Every input updates the item of its key, which is created (and added) first when missing;
     * items whose key no input has are removed.
     */
    public static <K, V, I> void syncInputsToMap(ArrayProxyMap<K, V> map, Iterable<I> inputs, SyncOps<K, V, I> ops) {
        Set<V> synced = Collections.newSetFromMap(new IdentityHashMap<>());
        for (I input : inputs) {
            K key = ops.getInputKey(input);
            V entry = map.findByKey(key);
            if (null == entry) {
                entry = ops.createEntry(key, map, input);
                map.add(entry);
            }
            ops.updateEntry(input, entry);
            synced.add(entry);
        }
        map.removeIf(entry -> !synced.contains(entry));
    }
}
