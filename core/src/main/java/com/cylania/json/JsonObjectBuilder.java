// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.json;

import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.util.DateTimeUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Date;
import java.util.List;

/**
 * Builds a JSON object. Values are written as their JSON type: numbers, booleans and strings as
 * such, a null as null, a Date as ISO-8601 date and time, a nested builder as its content, and
 * anything else as its toString text. Putting a key again replaces its value.
 */
public class JsonObjectBuilder implements JsonBuilder {
    final JsonObject json;

    public JsonObjectBuilder() {
        this(new JsonObject());
    }

    JsonObjectBuilder(JsonObject json) {
        this.json = json;
    }

    public JsonObjectBuilder put(String key, Object value) {
        json.add(key, toElement(value));
        return this;
    }

    /**
     * Same as put.
     */
    public JsonObjectBuilder add(String key, Object value) {
        return put(key, value);
    }

    /**
     * Writes the items as an array of objects, each filled by serializer, in list order.
     */
    public <T> JsonObjectBuilder add(String key, List<T> items, JsonObjectSerializer<T> serializer) {
        JsonArrayBuilder array = createNestedArray(key);
        for (T item : items) {
            serializer.serialize(item, array.addNestedObject());
        }
        return this;
    }

    public JsonObjectBuilder createNestedObject(String key) {
        JsonObject child = new JsonObject();
        json.add(key, child);
        return new JsonObjectBuilder(child);
    }

    public JsonArrayBuilder createNestedArray(String key) {
        JsonArray child = new JsonArray();
        json.add(key, child);
        return new JsonArrayBuilder(child);
    }

    @Override
    public String toJson() {
        return json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }

    static JsonElement toElement(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Date) {
            return new JsonPrimitive(DateTimeUtil.formatIsoDateTime((Date) value));
        } else if (value instanceof JsonObjectBuilder) {
            return ((JsonObjectBuilder) value).json;
        } else if (value instanceof JsonArrayBuilder) {
            return ((JsonArrayBuilder) value).json;
        }
        return new JsonPrimitive(value.toString());
    }
}
