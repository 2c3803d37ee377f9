// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

/**
 * An event fired by a source under a key; observers of that key receive it.
 */
public class Event {

    private final Object source;
    private final Key key;

    public Event(Object source, Key key) {
        this.source = source;
        this.key = key;
    }

    public Object getSource() {
        return source;
    }

    public Key getKey() {
        return key;
    }
}
