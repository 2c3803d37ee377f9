// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.json.JsonBuilder;

/**
 * The body of a JSON request that sends nothing.
 */
public enum EmptyBodyJsonBuilder implements JsonBuilder {
    INSTANCE;

    @Override
    public String toJson() {
        return "";
    }
}
