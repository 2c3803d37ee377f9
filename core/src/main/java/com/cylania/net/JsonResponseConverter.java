// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.mapping.SourceHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.inject.Inject;

/**
 * Parses a JSON object body. An empty body reads as an empty object; a body that is not a JSON
 * object throws.
 */
public class JsonResponseConverter implements ResponseConverter<SourceHelper> {
    @Inject
    public JsonResponseConverter() {
    }

    @Override
    public SourceHelper convert(String body) {
        JsonElement json = JsonParser.parseString(body == null ? "" : body);
        return new SourceHelper(json.isJsonNull() ? new JsonObject() : json.getAsJsonObject());
    }
}
