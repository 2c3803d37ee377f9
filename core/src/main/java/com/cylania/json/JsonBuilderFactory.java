// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.json;

import javax.inject.Inject;

/**
 * Creates the builders of request bodies and streamer messages.
 */
public class JsonBuilderFactory {
    @Inject
    public JsonBuilderFactory() {
    }

    /**
     * A new, empty object each call.
     */
    public JsonObjectBuilder createObject() {
        return new JsonObjectBuilder();
    }
}
