// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.preference;

import com.cylania.preference.deser.OptionalSourceHelper;
import com.cylania.preference.model.BlobField;
import com.cylania.preference.model.Field;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import java.util.Collection;
import java.util.Set;

/**
 * Where preferences are stored.
 */
public interface PreferenceService {
    /**
     * Stores the given fields' current values.
     */
    RequestState save(Set<Field<?>> updatedFields);

    /**
     * Loads with the stored preferences of the namespaces.
     */
    WrappedRequestState<OptionalSourceHelper> fetch(Collection<String> namespaces);

    /**
     * Stores one blob; a store without blobs fails.
     */
    default WrappedRequestState<OptionalSourceHelper> saveBlob(BlobField updatedField) {
        return WrappedRequestState.wrappedError("Blobs are not stored here");
    }

    default WrappedRequestState<OptionalSourceHelper> fetchBlob(String key) {
        return WrappedRequestState.wrappedError("Blobs are not stored here");
    }
}
