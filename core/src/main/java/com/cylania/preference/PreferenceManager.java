// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.preference;

import com.cylania.preference.model.Field;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps registered preference fields in step with the PreferenceService: start loads them, and
 * while started every change marks its field for the next flush, which saves the marked fields.
 */
@Singleton
public class PreferenceManager {
    private final PreferenceService preferenceService;
    private final List<Field<?>> fields = new ArrayList<>();
    private final Set<Field<?>> changedFields = new LinkedHashSet<>();
    private boolean started;
    private boolean loading;

    @Inject
    public PreferenceManager(PreferenceService preferenceService) {
        this.preferenceService = preferenceService;
    }

    public synchronized <F extends Field<?>> F register(F field) {
        fields.add(field);
        field.valueProperty().addObserver(event -> onChange(field));
        return field;
    }

    private synchronized void onChange(Field<?> field) {
        if (started && !loading) {
            changedFields.add(field);
        }
    }

    /**
     * Loads the namespaces of the registered fields into them; changes count from then on.
     */
    public synchronized RequestState start() {
        started = true;
        changedFields.clear();
        Set<String> namespaces = new LinkedHashSet<>();
        for (Field<?> field : fields) {
            namespaces.add(field.getKey().namespace());
        }
        WrappedRequestState<?> fetch = preferenceService.fetch(namespaces).thenAccept(source -> {
            synchronized (this) {
                loading = true;
                try {
                    for (Field<?> field : fields) {
                        field.parseState(source);
                    }
                } finally {
                    loading = false;
                }
            }
        });
        return fetch;
    }

    /**
     * Saves the fields changed since start or the last flush; with none, succeeds at once.
     */
    public synchronized RequestState flush() {
        if (changedFields.isEmpty()) {
            return RequestState.success();
        }
        Set<Field<?>> saved = new LinkedHashSet<>(changedFields);
        changedFields.clear();
        return preferenceService.save(saved);
    }

    /**
     * Changes no longer count until the next start.
     */
    public synchronized void stop() {
        started = false;
        changedFields.clear();
    }
}
