// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

import java.util.ArrayList;
import java.util.List;

/**
 * A change of a BouleArray: at index, removedCount items went out and addedCount came in. Build it
 * after the change so the added items can be read from the array.
 */
public class ArrayEvent<T> extends Event {

    public enum Property implements Key {
        array
    }

    private final List<T> added;

    public ArrayEvent(BouleArray<T> array, int index, int removedCount, int addedCount) {
        super(array, Property.array);
        this.added = new ArrayList<>(array.subList(index, index + addedCount));
    }

    public Iterable<T> toAddedIterable() {
        return added;
    }
}
