// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The name/value pairs and headers of one request. Pairs keep their order and a name may repeat
 * ("ids[]"). A GET or DELETE sends the pairs as query, a form post as its body.
 */
public class RequestParameters {
    private final List<Pair> pairs = new ArrayList<>();
    private final List<Pair> headers = new ArrayList<>();

    public RequestParameters() {
    }

    /**
     * Starts with a copy of the given pairs and no headers.
     */
    public RequestParameters(List<Pair> pairs) {
        this.pairs.addAll(pairs);
    }

    /**
     * Starts with one pair per entry, in the map's order.
     */
    public RequestParameters(Map<String, String> values) {
        values.forEach(this::add);
    }

    /**
     * The value is sent as its text; null as "null".
     */
    public RequestParameters add(String name, Object value) {
        pairs.add(new Pair(name, String.valueOf(value)));
        return this;
    }

    public RequestParameters addUnlessNull(String name, Object value) {
        return value == null ? this : add(name, value);
    }

    /**
     * One pair per value, in iteration order; a null collection adds nothing.
     */
    public RequestParameters addAll(String name, Collection<?> values) {
        if (values != null) {
            for (Object value : values) {
                add(name, value);
            }
        }
        return this;
    }

    /**
     * Removes every pair with that name.
     */
    public RequestParameters removeAll(String name) {
        pairs.removeIf(pair -> pair.getName().equals(name));
        return this;
    }

    /**
     * Adds a header; adding a name again sends it twice.
     */
    public RequestParameters addHeader(String name, String value) {
        headers.add(new Pair(name, value));
        return this;
    }

    public List<Pair> getPairs() {
        return pairs;
    }

    public List<Pair> getHeaders() {
        return headers;
    }

    public static class Pair {
        private final String name;
        private final String value;

        public Pair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
