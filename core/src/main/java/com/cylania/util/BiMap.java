// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * A one-to-one map that is read both ways. Built with enums(type).map(k, v)...done().
 */
public class BiMap<K, V> {

    private final Map<K, V> values;
    private final Map<V, K> keys = new HashMap<>();

    private BiMap(Map<K, V> values) {
        this.values = values;
    }

    /**
     * Starts a map keyed by the constants of an enum.
     */
    public static <K extends Enum<K>> EnumStart<K> enums(Class<K> type) {
        return new EnumStart<>(type);
    }

    public V getValueFor(K key) {
        return values.get(key);
    }

    public K getKeyFor(V value) {
        return keys.get(value);
    }

    /**
     * The first entry of an enum-keyed map, which fixes its value type.
     */
    public static final class EnumStart<K extends Enum<K>> {

        private final Class<K> type;

        EnumStart(Class<K> type) {
            this.type = type;
        }

        public <V> Builder<K, V> map(K key, V value) {
            return new Builder<K, V>(new BiMap<>(new EnumMap<>(type))).map(key, value);
        }
    }

    public static final class Builder<K, V> {

        private final BiMap<K, V> biMap;

        Builder(BiMap<K, V> biMap) {
            this.biMap = biMap;
        }

        public Builder<K, V> map(K key, V value) {
            biMap.values.put(key, value);
            biMap.keys.put(value, key);
            return this;
        }

        public BiMap<K, V> done() {
            return biMap;
        }
    }
}
