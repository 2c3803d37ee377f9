// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * An ArrayProxy whose items are also found by key, the key being read from each item with the
 * KeyAccessor. A key is held at most once: adding an item whose key is already there replaces the
 * item in its place.
 */
public class ArrayProxyMap<K, V> extends ArrayProxy<V> {

    private final Map<K, V> byKey = new HashMap<>();
    private final KeyAccessor<K, V> keyAccessor;
    private final Function<K, V> creator;

    /**
     * @param type the item type
     * @param creator makes the item for a missing key in findByKeyElseCreate(key)
     */
    public ArrayProxyMap(Class<V> type, KeyAccessor<K, V> keyAccessor, Function<K, V> creator) {
        this.keyAccessor = keyAccessor;
        this.creator = creator;
    }

    public ArrayProxyMap(Class<V> type, int capacity, KeyAccessor<K, V> keyAccessor, Function<K, V> creator) {
        super(capacity);
        this.keyAccessor = keyAccessor;
        this.creator = creator;
    }

    /**
     * The creator of maps whose items are never made by key: it makes none (null).
     */
    public static <K, V> Function<K, V> noCreator() {
        return key -> null;
    }

    public V findByKey(K key) {
        return byKey.get(key);
    }

    public boolean containsKey(K key) {
        return byKey.containsKey(key);
    }

    /**
     * The items found for the keys, in key order; missing keys are skipped.
     */
    public List<V> findByKeys(Collection<K> keys) {
        List<V> found = new ArrayList<>(keys.size());
        for (K key : keys) {
            V value = byKey.get(key);
            if (null != value) {
                found.add(value);
            }
        }
        return found;
    }

    public V findByKeyElseCreate(K key) {
        return findByKeyElseCreate(key, creator);
    }

    /**
     * The item of key; when there is none, creator makes it and it is added (a null from creator
     * is returned and not added).
     */
    public V findByKeyElseCreate(K key, Function<K, V> creator) {
        V value = byKey.get(key);
        if (null == value) {
            value = creator.apply(key);
            if (null != value) {
                add(value);
            }
        }
        return value;
    }

    /**
     * The keys, as a read-only view.
     */
    public Set<K> keySet() {
        return Collections.unmodifiableSet(byKey.keySet());
    }

    /**
     * The keys with their items, as a read-only view.
     */
    public Set<Map.Entry<K, V>> entrySet() {
        return Collections.unmodifiableMap(byKey).entrySet();
    }

    public void removeByKeys(Collection<K> keys) {
        for (K key : keys) {
            V value = byKey.get(key);
            if (null != value) {
                remove(value);
            }
        }
    }

    /**
     * A copy of the items, typed as the caller reads them.
     */
    @SuppressWarnings("unchecked")
    public <E> List<E> values() {
        return new ArrayList<>((List<E>) this);
    }

    @Override
    public void add(int index, V item) {
        int existing = indexOfKey(keyAccessor.get(item));
        if (existing < 0) {
            super.add(index, item);
        } else if (get(existing) != item) {
            set(existing, item);
        }
    }

    @Override
    public boolean add(V item) {
        add(size(), item);
        return true;
    }

    @Override
    public boolean addAll(int index, Collection<? extends V> c) {
        Map<K, V> fresh = new LinkedHashMap<>();
        for (V item : c) {
            K key = keyAccessor.get(item);
            if (byKey.containsKey(key)) {
                add(item);
            } else {
                fresh.put(key, item);
            }
        }
        return super.addAll(index, fresh.values()) || !c.isEmpty();
    }

    @Override
    void added(V item) {
        byKey.put(keyAccessor.get(item), item);
    }

    @Override
    void removed(V item) {
        K key = keyAccessor.get(item);
        if (byKey.get(key) == item) {
            byKey.remove(key);
        }
    }

    private int indexOfKey(K key) {
        V value = byKey.get(key);
        return null == value ? -1 : indexOf(value);
    }
}
