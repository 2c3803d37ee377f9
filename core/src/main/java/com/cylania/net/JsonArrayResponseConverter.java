// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.mapping.SourceArrayHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import javax.inject.Inject;

/**
 * Parses a JSON array body. An empty body reads as an empty array; a body that is not a JSON
 * array throws.
 */
public class JsonArrayResponseConverter implements ResponseConverter<SourceArrayHelper> {
    @Inject
    public JsonArrayResponseConverter() {
    }

    @Override
    public SourceArrayHelper convert(String body) {
        JsonElement json = JsonParser.parseString(body == null ? "" : body);
        return new SourceArrayHelper(json.isJsonNull() ? new JsonArray() : json.getAsJsonArray());
    }
}
