/*
 * Names two content entries of the "small_exchange_v2" content type, each constant carrying a
 * fixed uid string. All constants share the single TYPE object, whose parser turns a SourceHelper
 * record into a SmallExchangeEntry through parse.
 */
package com.cylania.tw.contentstack;

import com.cylania.mapping.SourceHelper;

import java.util.function.Function;

public enum SmallExchangeContentStackEntryIdentifier implements ContentStackEntryIdentifier<SmallExchangeEntry> {
    ALLOCATION_EMPTY_STATE("blt184513d8d4f6593e"),
    DISCLOSURE("blt416c85c0cb585010");


    //**************************************************************************************************
    //== Content Type
    //**************************************************************************************************
    public static final ContentStackContentType<SmallExchangeEntry> TYPE = new ContentStackContentType<SmallExchangeEntry>() {
        // The identifier string is what links these constants to the content type, so changing it
        // changes which type is requested.
        @Override
        public String getIdentifier() {
            return "small_exchange_v2";
        }

        @Override
        public Function<SourceHelper, SmallExchangeEntry> getParser() {
            return SmallExchangeContentStackEntryIdentifier::parse;
        }
    };

    /**
     * Reads the uid, title and text fields by name. Being package-private, it is reachable from
     * outside the package only through TYPE.getParser().
     */
    static SmallExchangeEntry parse(SourceHelper entry) {
        return new SmallExchangeEntry(
                entry.getString("uid"),
                entry.getString("title"),
                entry.getString("text")
        );
    }


    //**************************************************************************************************
    //== UIDs
    //**************************************************************************************************
    private final String uid;

    SmallExchangeContentStackEntryIdentifier(String uid) {
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public ContentStackContentType<SmallExchangeEntry> getContentType() {
        // Every constant returns the same shared TYPE instance.
        return TYPE;
    }
}
