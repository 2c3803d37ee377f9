/*
 * Static helpers that turn ContentStack delivery responses into typed entries. A single entry is
 * read from the entry node, a list from the entries array, and the total from count. The enum has
 * the single constant $ and holds no state; only its static methods do any work.
 */
package com.cylania.tw.contentstack;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.tw.parser.TwParseUtil;

import java.util.Collections;
import java.util.List;

/**
 * Utility class used to parse ContentStack responses.
 */
public enum ContentStackParserUtil {
    $;


    public static <T extends ContentStackEntry> T parseEntry(final ContentStackEntryIdentifier<T> identifier,
        final SourceHelper source) {

        // When the response has no entry node this returns null and the parser is never called.
        final SourceHelper entry = (SourceHelper) source.getChild("entry");
        if (null == entry) return null;

        return identifier.getContentType().getParser().apply(entry);
    }

    public static <T extends ContentStackEntry> List<T> parseEntries(final ContentStackContentType<T> contentType,
        final SourceHelper source) {

        final SourceArrayHelper entries = source.getArray("entries");
        // A missing entries array gives an empty list instead of null.
        if (null == entries) return Collections.emptyList();

        return TwParseUtil.<T>parseArray(entries, contentType.getParser());
    }

    public static int parseCount(final SourceHelper source) {
        // The count is only meaningful when the request asked for include_count; the service asks
        // for it only on a list's first page.
        return source.getInt("count");
    }

}
