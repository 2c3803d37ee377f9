// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.serializer;

import com.cylania.json.JsonObjectBuilder;

/**
 * Writes the fields of target into builder.
 */
public interface JsonObjectSerializer<T> {
    void serialize(T target, JsonObjectBuilder builder);
}
