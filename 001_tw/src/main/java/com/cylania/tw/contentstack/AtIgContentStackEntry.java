/*
 * Holds one parsed tasty_ig entry: the base uid and title, plus the text body that the parser
 * reads from the source.
 */
package com.cylania.tw.contentstack;

public final class AtIgContentStackEntry extends ContentStackEntry {

    private final String text;


    public AtIgContentStackEntry(String uid, String title, String text) {
        super(uid, title);
        this.text = text;
    }


    public String getText() {
        return text;
    }

}
