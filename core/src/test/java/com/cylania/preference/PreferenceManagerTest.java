// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.preference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.net.JsonResponseConverter;
import com.cylania.preference.account.AccountPreferences;
import com.cylania.preference.deser.NestedSourceBuilder;
import com.cylania.preference.deser.OptionalSourceHelper;
import com.cylania.preference.model.Field;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import java.util.Collection;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PreferenceManagerTest {
    /** Serves one stored body and keeps what a save writes, as the nested JSON it would send. */
    static class Store implements PreferenceService {
        /**
         * The stored body holds the account namespace with privacy set to true.
         */
        String stored = "{\"account\":{\"privacy\":true}}";
        Collection<String> fetchedNamespaces;
        String saved;

        @Override
        public RequestState save(Set<Field<?>> updatedFields) {
            JsonObjectBuilder builder = new JsonObjectBuilder();
            NestedSourceBuilder sourceBuilder = new NestedSourceBuilder(builder);
            updatedFields.forEach(field -> field.serializeState(sourceBuilder));
            saved = builder.toJson();
            return RequestState.success();
        }

        @Override
        public WrappedRequestState<OptionalSourceHelper> fetch(Collection<String> namespaces) {
            fetchedNamespaces = namespaces;
            // Records the namespaces asked for and at once returns the stored body as a successful
            // result.
            return WrappedRequestState.wrappedSuccess(new OptionalSourceHelper(new JsonResponseConverter().convert(stored)));
        }
    }

    @Test
    void startLoadsStoredValuesAndFlushSavesOnlyChangesMadeWhileStarted() {
        Store store = new Store();
        PreferenceManager manager = new PreferenceManager(store);
        AccountPreferences preferences = new AccountPreferences(manager);
        // This value is set before start, and the load that follows makes privacy true.
        preferences.privacyField().set(true);
        assertTrue(manager.start().isLoaded());
        // Only the account namespace is fetched, the one used by the preferences registered on
        // this manager.
        assertEquals(Set.of("account"), Set.copyOf(store.fetchedNamespaces));
        assertTrue(preferences.privacyField().get());
        assertTrue(manager.flush().isLoaded());
        // No change was made after start, so the flush saves nothing; the set before start is not
        // counted.
        assertNull(store.saved);

        preferences.privacyField().set(false);
        manager.flush();
        // A change made while started is flushed as nested JSON holding just that field.
        assertEquals("{\"account\":{\"privacy\":false}}", store.saved);

        store.saved = null;
        manager.stop();
        preferences.privacyField().set(true);
        manager.flush();
        // After stop, changes are no longer saved by flush.
        assertNull(store.saved);
    }
}
