// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.text;

import java.util.HashMap;
import java.util.Map;

/**
 * Display texts by key, given as alternating key, text pairs.
 */
public class TextBundleEntries {
    private final Map<String, String> texts = new HashMap<>();

    private TextBundleEntries(String[] keysAndTexts) {
        for (int i = 0; i + 1 < keysAndTexts.length; i += 2) {
            texts.put(keysAndTexts[i], keysAndTexts[i + 1]);
        }
    }

    public static TextBundleEntries create(String... keysAndTexts) {
        return new TextBundleEntries(keysAndTexts);
    }

    /**
     * Null for an unknown key.
     */
    public String getText(String key) {
        return texts.get(key);
    }
}
