/*
 * A content entry that adds one text field to the uid and title kept by its base class.
 */
package com.cylania.tw.contentstack;

public final class CamEntry extends ContentStackEntry {
    private final String text;
    
    public CamEntry(String uid, String title, String text) {
        super(uid, title);
        this.text = text;
    }
    
    public String getText() {
        return this.text;
    }
}
