// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import com.cylania.boule.ArrayEvent;
import com.cylania.boule.BouleArray;
import com.cylania.boule.Observer;
import com.cylania.boule.ObserverRegistry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A list that is also the request state of its loading. Each change (add, set, remove, clear, sort,
 * a bulk add) reaches the array observers as one ArrayEvent, built after the change.
 */
public class ArrayProxy<T> extends RequestState implements BouleArray<T> {

    private final List<T> items;
    private final ObserverRegistry<ArrayEvent<T>> observers = new ObserverRegistry<>("ArrayProxy");
    /** The list operations, all of which go through add(int, T), set and remove(int) below. */
    private final List<T> view = new AbstractList<T>() {
        @Override
        public T get(int index) {
            return items.get(index);
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public void add(int index, T item) {
            items.add(index, item);
            // The hook runs after the item is in the backing list but before observers hear of it.
            // Any bookkeeping a subclass keeps there, such as ArrayProxyMap's key index, is
            // therefore already current when observers react.
            added(item);
            fire(index, 0, 1);
        }

        @Override
        public T set(int index, T item) {
            T old = items.set(index, item);
            // The old item leaves the hooks before the new one enters, so when both share a key
            // the new item is the last one recorded. The event (index, 1, 1) tells observers that
            // one slot was replaced in place.
            removed(old);
            added(item);
            fire(index, 1, 1);
            return old;
        }

        @Override
        public T remove(int index) {
            T old = items.remove(index);
            removed(old);
            // The index is the one the item was removed from: removing index 2 of five items fires
            // (2, 1, 0).
            fire(index, 1, 0);
            return old;
        }
    };

    public ArrayProxy() {
        items = new ArrayList<>();
    }

    /**
     * The capacity only presizes the backing list; the proxy still starts empty.
     */
    public ArrayProxy(int capacity) {
        items = new ArrayList<>(capacity);
    }

    /**
     * The first item, or null when empty.
     */
    public T getFirstObject() {
        return items.isEmpty() ? null : items.get(0);
    }

    /** Called after item went into the list. */
    void added(T item) {
    }

    /** Called after item left the list. */
    void removed(T item) {
    }

    /**
     * The counts describe the change at index after it has happened: removedCount items were there
     * before, and addedCount items are there now.
     */
    private void fire(int index, int removedCount, int addedCount) {
        trigger(new ArrayEvent<>(this, index, removedCount, addedCount));
    }

    @Override
    public Observer<ArrayEvent<T>> addArrayObserver(Observer<ArrayEvent<T>> observer) {
        return observers.add(ArrayEvent.Property.array, observer);
    }

    @Override
    public void removeArrayObserver(Observer<ArrayEvent<T>> observer) {
        observers.remove(ArrayEvent.Property.array, observer);
    }

    /**
     * Every change event passes through this method, so an override of trigger sees each one.
     */
    @Override
    public void trigger(ArrayEvent<T> event) {
        observers.trigger(event);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        // The copy fixes the items once, so the insert, the added calls and the count all use the
        // same elements. An empty collection still fires an event with zero counts and returns
        // false.
        List<T> toAdd = new ArrayList<>(c);
        items.addAll(index, toAdd);
        toAdd.forEach(this::added);
        fire(index, 0, toAdd.size());
        return !toAdd.isEmpty();
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        return addAll(items.size(), c);
    }

    @Override
    public void clear() {
        int size = items.size();
        // The copy keeps the old items so that removed can run for each one after the list is
        // already empty. Clearing an empty list still fires (0, 0, 0).
        List<T> old = new ArrayList<>(items);
        items.clear();
        old.forEach(this::removed);
        fire(0, size, 0);
    }

    @Override
    public void sort(Comparator<? super T> c) {
        items.sort(c);
        // A sort reports the whole list as replaced in place: four items fire (0, 4, 4). No added
        // or removed hooks run, since the same items stay.
        fire(0, items.size(), items.size());
    }

    // The rest of List, through the view.

    @Override public int size() { return items.size(); }
    /**
     * Reads go straight to the backing list. The writes below go through the view, so they fire
     * events and run the hooks.
     */
    @Override public boolean isEmpty() { return items.isEmpty(); }
    @Override public boolean contains(Object o) { return items.contains(o); }
    @Override public Iterator<T> iterator() { return view.iterator(); }
    @Override public Object[] toArray() { return items.toArray(); }
    @Override public <A> A[] toArray(A[] a) { return items.toArray(a); }
    @Override public boolean add(T item) { return view.add(item); }
    @Override public boolean remove(Object o) { return view.remove(o); }
    @Override public boolean containsAll(Collection<?> c) { return items.containsAll(c); }
    @Override public boolean removeAll(Collection<?> c) { return view.removeAll(c); }
    @Override public boolean retainAll(Collection<?> c) { return view.retainAll(c); }
    @Override public T get(int index) { return items.get(index); }
    @Override public T set(int index, T item) { return view.set(index, item); }
    @Override public void add(int index, T item) { view.add(index, item); }
    @Override public T remove(int index) { return view.remove(index); }
    @Override public int indexOf(Object o) { return items.indexOf(o); }
    @Override public int lastIndexOf(Object o) { return items.lastIndexOf(o); }
    @Override public ListIterator<T> listIterator() { return view.listIterator(); }
    @Override public ListIterator<T> listIterator(int index) { return view.listIterator(index); }
    @Override public List<T> subList(int from, int to) { return view.subList(from, to); }
}
