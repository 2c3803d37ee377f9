/*
 * Fetches one entry by identifier, or all entries of a content type, each as an asynchronous
 * request state.
 */
package com.cylania.tw.contentstack;

import com.cylania.util.WrappedRequestState;

import java.util.List;

public interface ContentStackService {
    <T extends ContentStackEntry> WrappedRequestState<T> fetchEntry(ContentStackEntryIdentifier<T> identifier);
    <T extends ContentStackEntry> WrappedRequestState<List<T>> fetchEntries(ContentStackContentType<T> contentType);
}
