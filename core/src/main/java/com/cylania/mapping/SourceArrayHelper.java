// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.mapping;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

/**
 * Reads one array of a parsed JSON body by index.
 */
public class SourceArrayHelper {
    private final JsonArray json;

    public SourceArrayHelper(JsonArray json) {
        this.json = json;
    }

    public int length() {
        return json.size();
    }

    /**
     * Null unless the element is an object.
     */
    public SourceHelper getChild(int index) {
        JsonElement element = json.get(index);
        return element.isJsonObject() ? new SourceHelper(element.getAsJsonObject()) : null;
    }

    public String getString(int index) {
        JsonElement element = json.get(index);
        return element.isJsonNull() ? null : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * One result per index, in order, nulls included.
     */
    public <T> List<T> mapIndex(IntFunction<T> mapper) {
        List<T> results = new ArrayList<>(length());
        for (int i = 0; i < length(); i++) {
            results.add(mapper.apply(i));
        }
        return results;
    }
}
