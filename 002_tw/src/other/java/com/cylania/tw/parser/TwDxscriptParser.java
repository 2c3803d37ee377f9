/*
 * Reads dxscript records, each with a name, a body and created and updated timestamps.
 * parseDxscripts takes the items of a response's data field and builds one record per item through
 * parseDxscript.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwDxscript;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TwDxscriptParser {
    public static List<TwDxscript> parseDxscripts(SourceHelper response) {
        SourceHelper twDxscriptsSourceHelper = TwParseUtil.getDataField(response);

        List<TwDxscript> twDxscripts = new ArrayList<>();
        for(SourceHelper twDxscriptSource : twDxscriptsSourceHelper.getChildren("items")){
            twDxscripts.add(parseDxscript(twDxscriptSource));
        }
        return twDxscripts;
    }

    public static TwDxscript parseDxscript(SourceHelper response) {
        // The data-field lookup is applied to whatever is passed in, both to list items from
        // parseDxscripts and to a direct single-script response.
        SourceHelper sourceHelper = TwParseUtil.getDataField(response);

        String name = sourceHelper.getString("name");
        String body = sourceHelper.getString("body");
        Date createdAt = sourceHelper.getDateTime("created-at");
        Date updatedAt = sourceHelper.getDateTime("updated-at");

        TwDxscript twDxscript = new TwDxscript(name, body, createdAt, updatedAt);
        return twDxscript;
    }
}
