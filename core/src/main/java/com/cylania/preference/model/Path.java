// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.preference.model;

/**
 * Where a preference lives: a name below an optional parent (its namespace). A top-level path
 * has no parent.
 */
public record Path(Path parent, String name) {
    /**
     * The path of the names, outermost first: of("account", "privacy") is "privacy" below
     * "account".
     */
    public static Path of(String... names) {
        Path path = null;
        for (String name : names) {
            path = new Path(path, name);
        }
        return path;
    }

    /**
     * The outermost name.
     */
    public String namespace() {
        return parent == null ? name : parent.namespace();
    }
}
