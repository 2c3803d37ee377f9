// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.mapping;

import com.cylania.util.DateTimeUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BiConsumer;

import tasty.common.Quantity;

/**
 * Reads one object of a parsed JSON body. A missing or null field reads as null for objects and
 * strings, and as the default (0, false, or the one given) for primitives. Numbers and booleans
 * sent as strings are read too.
 */
public class SourceHelper {
    private final JsonObject json;

    public SourceHelper(JsonObject json) {
        this.json = json;
    }

    /**
     * A field holding null counts as absent.
     */
    public boolean hasField(String key) {
        return value(key) != null;
    }

    private JsonElement value(String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    /**
     * Same as getString.
     */
    public String get(String key) {
        return getString(key);
    }

    /**
     * An object or array field comes back as its JSON text.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        JsonElement element = value(key);
        if (element == null) {
            return defaultValue;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        JsonElement element = value(key);
        return element == null ? defaultValue : element.getAsInt();
    }

    public long getLong(String key) {
        JsonElement element = value(key);
        return element == null ? 0L : element.getAsLong();
    }

    public double getDouble(String key) {
        return getDouble(key, 0.0);
    }

    /**
     * The text "NaN" reads as NaN.
     */
    public double getDouble(String key, double defaultValue) {
        JsonElement element = value(key);
        return element == null ? defaultValue : element.getAsDouble();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        JsonElement element = value(key);
        return element == null ? defaultValue : element.getAsBoolean();
    }

    public BigDecimal getBigDecimal(String key) {
        return getBigDecimal(key, null);
    }

    public BigDecimal getBigDecimal(String key, BigDecimal defaultValue) {
        JsonElement element = value(key);
        return element == null ? defaultValue : element.getAsBigDecimal();
    }

    public Quantity getQuantity(String key) {
        return Quantity.from(getString(key));
    }

    /**
     * A date without time, such as "2024-01-19", as the start of that day in the market's zone.
     */
    public Date getDate(String key) {
        return DateTimeUtil.parseDate(getString(key));
    }

    /**
     * An ISO-8601 date and time with offset, such as "2024-01-19T15:30:00.000Z".
     */
    public Date getDateTime(String key) {
        return DateTimeUtil.parseDateTime(getString(key));
    }

    /**
     * Null unless the field holds an object.
     */
    public SourceHelper getChild(String key) {
        JsonElement element = value(key);
        return element != null && element.isJsonObject() ? new SourceHelper(element.getAsJsonObject()) : null;
    }

    /**
     * Null unless the field holds an array.
     */
    public SourceArrayHelper getArray(String key) {
        JsonElement element = value(key);
        return element != null && element.isJsonArray() ? new SourceArrayHelper(element.getAsJsonArray()) : null;
    }

    /**
     * The objects of an array field in order; empty when the field is missing.
     */
    public List<SourceHelper> getChildren(String key) {
        List<SourceHelper> children = new ArrayList<>();
        SourceArrayHelper array = getArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            SourceHelper child = array.getChild(i);
            if (child != null) {
                children.add(child);
            }
        }
        return children;
    }

    /**
     * Parses the child object into target when the field holds one; target is returned either way.
     */
    public <T> T parseObject(String key, BiConsumer<? super T, SourceHelper> parser, T target) {
        SourceHelper child = getChild(key);
        if (child != null) {
            parser.accept(target, child);
        }
        return target;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
