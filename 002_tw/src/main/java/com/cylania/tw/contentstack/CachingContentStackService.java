/*
 * Serves entries and content-type collections from two in-memory maps, and goes to
 * HttpContentStackService only on a miss. A single-entry lookup never requests one entry. Instead
 * it loads the entry's whole collection through fetchEntries, whose success step stores the list
 * under its type and every entry under its uid, and then reads the uid back. The maps belong to
 * the instance, so cached data is shared only among callers holding the same object.
 */
package com.cylania.tw.contentstack;

import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@Reusable
public class CachingContentStackService implements ContentStackService {
    private final HttpContentStackService httpService;

    /**
     * Keyed by uid alone across all content types, and filled only by fetchEntries.
     */
    final Map<String, ContentStackEntry> entryCache = new HashMap<>();

    /**
     * Keys compare by the content type's equals. Cam.TYPE is one shared object, so all Cam lookups
     * meet the same key.
     */
    final Map<ContentStackContentType<?>, List<? extends ContentStackEntry>> collectionCache = new HashMap<>();

    @Inject
    public CachingContentStackService(HttpContentStackService httpService) {
        this.httpService = httpService;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ContentStackEntry> WrappedRequestState<T> fetchEntry(ContentStackEntryIdentifier<T> identifier) {
        String uid = identifier.getUid();

        ContentStackEntry contentStackEntry = entryCache.get(uid);
        // A hit returns at once without any request. A uid missing from the freshly loaded
        // collection yields null rather than an error.
        if (null != contentStackEntry) {
            return WrappedRequestState.wrappedSuccess((T) contentStackEntry);
        }

        // Loading the whole collection fills the entry cache as a side effect
        return fetchEntries(identifier.getContentType())
            .thenApply(ignored -> (T) entryCache.get(uid));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ContentStackEntry> WrappedRequestState<List<T>> fetchEntries(ContentStackContentType<T> contentType) {
        List<? extends ContentStackEntry> contentStackEntries = collectionCache.get(contentType);
        // An empty list is still non-null, so a type with no entries is cached and not requested
        // again.
        if (null != contentStackEntries) {
            return WrappedRequestState.wrappedSuccess((List<T>) contentStackEntries);
        }

        return httpService.fetchEntries(contentType)
            .thenApply(entries -> {
                // Caching happens inside the mapping step, so nothing is stored until the HTTP
                // result arrives, and later calls get this same list object.
                collectionCache.put(contentType, entries);

                for (T entry : entries) {
                    entryCache.put(entry.getUid(), entry);
                }

                return entries;
            });
    }
}
