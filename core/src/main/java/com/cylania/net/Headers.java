// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Response headers; names match case-insensitively.
 */
public class Headers {
    private final Map<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers(Map<String, List<String>> values) {
        this.values.putAll(values);
    }

    /**
     * The first value of the header, or null when it is absent.
     */
    public String get(String name) {
        List<String> list = values.get(name);
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
