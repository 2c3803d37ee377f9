// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Builds a JSON array; values are written as JsonObjectBuilder writes them.
 */
public class JsonArrayBuilder implements JsonBuilder {
    final JsonArray json;

    JsonArrayBuilder(JsonArray json) {
        this.json = json;
    }

    public JsonArrayBuilder add(Object value) {
        json.add(JsonObjectBuilder.toElement(value));
        return this;
    }

    /**
     * Appends a new, empty object and returns its builder.
     */
    public JsonObjectBuilder addNestedObject() {
        JsonObject child = new JsonObject();
        json.add(child);
        return new JsonObjectBuilder(child);
    }

    @Override
    public String toJson() {
        return json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
