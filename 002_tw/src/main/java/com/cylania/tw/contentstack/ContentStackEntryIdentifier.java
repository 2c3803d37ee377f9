/*
 * Pairs an entry's uid with the content type that parses it.
 */
package com.cylania.tw.contentstack;

public interface ContentStackEntryIdentifier<T extends ContentStackEntry> {
    String getUid();
    ContentStackContentType<T> getContentType();
}
