/*
 * Parsed crypto about entry whose text varies by symbol; getText looks up the symbol in the map
 * and gives null for any symbol that is not in it.
 */
package com.cylania.tw.contentstack;

import java.util.Map;

public final class CryptoAboutEntry extends ContentStackEntry {

    private final Map<String, String> symbolsText;


    public CryptoAboutEntry(String uid, String title, Map<String, String> symbolsText) {
        super(uid, title);
        this.symbolsText = symbolsText;
    }


    public String getText(final String symbol) {
        return this.symbolsText.get(symbol);
    }

}
