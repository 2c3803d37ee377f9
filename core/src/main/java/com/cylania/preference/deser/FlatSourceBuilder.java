// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.preference.deser;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.preference.model.Path;

/**
 * Writes preferences into one object, each under its own name only.
 */
public class FlatSourceBuilder {
    protected final JsonObjectBuilder destination;

    public FlatSourceBuilder(JsonObjectBuilder destination) {
        this.destination = destination;
    }

    public void put(Path key, Object value) {
        destination.put(toName(key), value);
    }

    /**
     * The name written for one path segment.
     */
    protected String toName(Path key) {
        return key.name();
    }
}
