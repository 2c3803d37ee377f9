/*
 * Identifies the single crypto about entry and parses it into a CryptoAboutEntry that maps each
 * symbol to its own text. The parser first collects the symbols children into a map. It then
 * requires uid and title, and returns null when the source or either of those is missing.
 */
package com.cylania.tw.contentstack;

import com.cylania.mapping.SourceHelper;

import java.util.HashMap;
import java.util.function.Function;

public enum CryptoAboutContentStackEntryIdentifier implements ContentStackEntryIdentifier<CryptoAboutEntry> {

    CRYPTO_ABOUT("blt4cd4792771a70174"),
    ;

    public static final ContentStackContentType<CryptoAboutEntry> TYPE = new ContentStackContentType<CryptoAboutEntry>() {
        @Override
        public String getIdentifier() {
            return "tasty_crypto_about";
        }

        @Override
        public Function<SourceHelper, CryptoAboutEntry> getParser() {
            return CryptoAboutContentStackEntryIdentifier::parse;
        }

    };

    static CryptoAboutEntry parse(final SourceHelper entry) {
        if (entry == null) return null;
        // When there is no symbols list, this map stays empty, so getText returns null for every
        // symbol.
        HashMap<String, String> symbolsText = new HashMap<>();
        if(entry.getChildren("symbols") != null) {
            entry.getChildren("symbols").forEach(action -> {
                String symbol = action.get("symbol");
                String text = action.get("text");
                // A row missing either field is dropped. A repeated symbol keeps the text of its
                // last row, because put overwrites.
                if (symbol != null && text != null) {
                    symbolsText.put(symbol, text);
                }
            });
        }
        // The symbols are collected before this check, so that work is thrown away when uid or
        // title is absent.
        String uid = entry.getString("uid");
        String title = entry.getString("title");
        if (uid == null || title == null) {
         return null;
        }

        return new CryptoAboutEntry(
            uid,
            title,
            symbolsText
        );
    }

    private final String uid;

    CryptoAboutContentStackEntryIdentifier(String uid) {
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public ContentStackContentType<CryptoAboutEntry> getContentType() {
        return TYPE;
    }

}
