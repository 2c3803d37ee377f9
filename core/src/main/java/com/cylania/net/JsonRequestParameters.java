// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.json.JsonBuilder;

/**
 * Parameters of a request whose body is JSON; its pairs go into the query.
 */
public class JsonRequestParameters extends RequestParameters {
    private final JsonBuilder json;

    public JsonRequestParameters(JsonBuilder json) {
        this.json = json;
    }

    public JsonBuilder getJson() {
        return json;
    }
}
