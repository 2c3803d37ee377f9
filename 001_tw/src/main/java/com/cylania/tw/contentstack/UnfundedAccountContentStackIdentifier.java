/*
 * Names one content entry, UNFUNDED_ACCOUNT_WARNING, by its fixed uid, and ties it to the
 * "platform_static_text" content type. The shared TYPE object supplies a parser that builds an
 * UnfundedAccountEntry from a SourceHelper's uid, title and text strings.
 */
package com.cylania.tw.contentstack;

import com.cylania.mapping.SourceHelper;

import java.util.function.Function;

public enum UnfundedAccountContentStackIdentifier implements ContentStackEntryIdentifier<UnfundedAccountEntry> {

    UNFUNDED_ACCOUNT_WARNING("bltabe1c6d67ff29297");


    //**************************************************************************************************
    //== Content Type
    //**************************************************************************************************
    public static final ContentStackContentType<UnfundedAccountEntry> TYPE = new ContentStackContentType<UnfundedAccountEntry>() {
        @Override
        public String getIdentifier() {
            // This identifier is what links the constant to its content type, so the string must
            // match the type name exactly.
            return "platform_static_text";
        }

        @Override
        public Function<SourceHelper, UnfundedAccountEntry> getParser() {
            // The lambda reads the same three field names as the small-exchange parser, but it
            // produces UnfundedAccountEntry objects instead.
            return entry -> new UnfundedAccountEntry(
                    entry.getString("uid"),
                    entry.getString("title"),
                    entry.getString("text")
            );
        }
    };


    //**************************************************************************************************
    //== UIDs
    //**************************************************************************************************

    private final String uid;

    UnfundedAccountContentStackIdentifier(String uid) {
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public ContentStackContentType<UnfundedAccountEntry> getContentType() {
        return TYPE;
    }
}
