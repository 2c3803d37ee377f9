/*
 * Turns a delivery response into entries by handing the relevant JSON part to the content type's
 * parser.
 */
package com.cylania.tw.contentstack;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.tw.parser.TwParseUtil;

import java.util.Collections;
import java.util.List;

public enum ContentStackParserUtil {
    $;
    
    public static <T extends ContentStackEntry> T parseEntry(ContentStackEntryIdentifier<T> identifier, SourceHelper source) {
        // A response without an entry child yields null instead of being parsed.
        SourceHelper entry = source.getChild("entry");
        if (null == entry) {
            return null;
        }

        return identifier.getContentType().getParser().apply(entry);
    }

    public static <T extends ContentStackEntry> List<T> parseEntries(ContentStackContentType<T> contentType, SourceHelper source) {
        SourceArrayHelper entries = source.getArray("entries");
        // A missing entries array gives an immutable empty list, never null.
        if (null == entries) {
            return Collections.emptyList();
        }

        return TwParseUtil.parseArray(entries, contentType.getParser());
    }
}
