/*
 * Immutable result of parsing a backtesting entry: the base uid and title, plus the text that the
 * backtesting parser reads.
 */
package com.cylania.tw.contentstack;

public final class BacktestingEntry extends ContentStackEntry {

    private final String text;


    public BacktestingEntry(final String uid, final String title, final String text) {
        super(uid, title);
        this.text = text;
    }


    public String getText() {
        return this.text;
    }

}
