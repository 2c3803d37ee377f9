// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.preference.deser;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.preference.model.Path;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes each preference inside one object per parent path, so fields of one namespace share it.
 */
public class NestedSourceBuilder extends FlatSourceBuilder {
    private final Map<Path, JsonObjectBuilder> objects = new HashMap<>();

    public NestedSourceBuilder(JsonObjectBuilder destination) {
        super(destination);
    }

    @Override
    public void put(Path key, Object value) {
        objectFor(key.parent()).put(toName(key), value);
    }

    private JsonObjectBuilder objectFor(Path path) {
        if (path == null) {
            return destination;
        }
        JsonObjectBuilder object = objects.get(path);
        if (object == null) {
            object = objectFor(path.parent()).createNestedObject(toName(path));
            objects.put(path, object);
        }
        return object;
    }
}
