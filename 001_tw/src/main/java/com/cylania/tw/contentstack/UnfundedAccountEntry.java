/*
 * Content entry that adds a single text value to the uid and title held by ContentStackEntry.
 */
package com.cylania.tw.contentstack;

public class UnfundedAccountEntry extends ContentStackEntry {

    private final String text;

    public UnfundedAccountEntry(String uid, String title, String text) {
        super(uid, title);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
