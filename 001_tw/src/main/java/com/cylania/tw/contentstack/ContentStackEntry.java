package com.cylania.tw.contentstack;

/**
 * Base of every parsed entry: the uid it is cached under and its title.
 */
public abstract class ContentStackEntry {

    private final String uid;
    private final String title;


    protected ContentStackEntry(String uid, String title) {
        this.uid = uid;
        this.title = title;
    }


    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

}
