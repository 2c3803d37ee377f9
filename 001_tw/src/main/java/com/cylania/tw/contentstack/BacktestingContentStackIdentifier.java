/*
 * Lists the known entries of the backtesting content type by uid and defines how those entries are
 * parsed. The parser is an inline lambda in TYPE that reads uid, title and text into a
 * BacktestingEntry. Every constant points at that one TYPE, so each fetch yields the same entry
 * shape.
 */
package com.cylania.tw.contentstack;

import com.cylania.mapping.SourceHelper;

import java.util.function.Function;

public enum BacktestingContentStackIdentifier implements ContentStackEntryIdentifier<BacktestingEntry> {

    BACKTESTING_IG_DISCLAIMER("blt000b409d3ec5eb19"),
    BACKTESTING_TASTY_DISCLAIMER("bltaa30ef7cafa8d88a"),
    ;

    public static final ContentStackContentType<BacktestingEntry> TYPE = new ContentStackContentType<BacktestingEntry>() {

        @Override
        public String getIdentifier() {
            return "backtesting";
        }

        @Override
        public Function<SourceHelper, BacktestingEntry> getParser() {
            // The lambda dereferences the source directly, so it expects a non-null entry node.
            return source -> new BacktestingEntry(
                source.getString("uid"),
                source.getString("title"),
                source.getString("text")
            );
        }

    };

    private final String uid;

    BacktestingContentStackIdentifier(final String uid) {
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return this.uid;
    }

    @Override
    public ContentStackContentType<BacktestingEntry> getContentType() {
        return TYPE;
    }

}
