/*
 * Names fixed entries of the tasty_ig content type by uid and supplies that type's parser, so
 * fetching one constant yields an AtIgContentStackEntry. Every constant returns the shared TYPE,
 * and the parser behind TYPE copies uid, title and text from the entry source.
 */
package com.cylania.tw.contentstack;

import com.cylania.mapping.SourceHelper;

import java.util.function.Function;

public enum AtIgContentStackEntryIdentifier implements ContentStackEntryIdentifier<AtIgContentStackEntry> {

    TASTYLIVE_DISCLAIMER("bltc20b48696b8c3c3c"),
    KEY_DOC_URL("bltb3fd237209a16ee7"),
    OPEN_ACCOUNT_URL("bltfb3e4ddff9305110"),
    ;

    public static final ContentStackContentType<AtIgContentStackEntry> TYPE = new ContentStackContentType<AtIgContentStackEntry>() {
        @Override
        public String getIdentifier() {
            return "tasty_ig";
        }

        @Override
        public Function<SourceHelper, AtIgContentStackEntry> getParser() {
            return AtIgContentStackEntryIdentifier::parse;
        }
    };

    /**
     * There is no null check, so the source must be non-null; a null source would throw when
     * getString is called. Missing fields reach the entry as whatever getString returns for them.
     */
    static AtIgContentStackEntry parse(final SourceHelper entry) {
        return new AtIgContentStackEntry(
            entry.getString("uid"),
            entry.getString("title"),
            entry.getString("text")
        );
    }

    private final String uid;

    AtIgContentStackEntryIdentifier(String uid) {
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public ContentStackContentType<AtIgContentStackEntry> getContentType() {
        return TYPE;
    }

}
