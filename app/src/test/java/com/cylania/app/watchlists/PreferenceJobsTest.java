// The jobs' tests (app/): stored and communication preferences through the component, against the stand-ins.
package com.cylania.app.watchlists;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.mapping.SourceHelper;
import com.cylania.preference.deser.OptionalSourceHelper;
import com.cylania.preference.model.BlobField;
import com.cylania.preference.model.Field;
import com.cylania.preference.model.Path;
import com.cylania.tw.model.TwCommunicationGroup;
import com.cylania.tw.model.TwCommunicationPreference;
import com.cylania.tw.service.TwCommunicationPreferenceService;
import com.cylania.tw.service.TwPreferenceService;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.WrappedRequestState;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Tests of the preference and communication preference services; each test opens its own
 * JobSession in try-with-resources, so the session is closed even when an assertion fails.
 */
class PreferenceJobsTest {

    @Test
    void namespacesAreFetchedAndChangedFieldsAndBlobsSaved() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            TwPreferenceService service = s.app.preferenceService();
            // Names are camel case here and dasherized on the wire ("default-quantity").
            Field<Integer> quantity = new Field<>(Path.of("trading", "defaultQuantity"), 1, SourceHelper::getInt);
            Field<String> theme = new Field<>(Path.of("display", "theme"), "light", SourceHelper::getString);
            Field<String> font = new Field<>(Path.of("display", "fontSize"), "medium", SourceHelper::getString);
            // One fetch covers both namespaces; each Field then parses its own path out of the
            // same result.
            OptionalSourceHelper stored = fetch(s, service, "trading", "display");
            List.of(quantity, theme, font).forEach(field -> field.parseState(stored));
            // Quantity and theme read 5 and "dark", while fontSize reads "medium", the same as its
            // default, so the later "large" is the only visible change to it.
            assertEquals(List.of(5, "dark", "medium"), List.of(quantity.get(), theme.get(), font.get()));

            // Only quantity and font are changed and passed to save; theme stays out of the saved
            // set.
            quantity.set(8);
            font.set("large");
            assertTrue(s.await(() -> service.save(Set.of(quantity, font))).isLoaded());
            // New fields with the same paths and defaults, so the values checked come from the
            // second fetch and not from the objects set above.
            Field<Integer> reread = new Field<>(Path.of("trading", "defaultQuantity"), 1, SourceHelper::getInt);
            Field<String> rereadFont = new Field<>(Path.of("display", "fontSize"), "medium", SourceHelper::getString);
            OptionalSourceHelper saved = fetch(s, service, "trading", "display");
            reread.parseState(saved);
            rereadFont.parseState(saved);
            assertEquals(List.of(8, "large"), List.of(reread.get(), rereadFont.get()));

            // A blob field under a one-segment path with an empty default; its value here is JSON
            // text.
            BlobField layout = new BlobField(Path.of("chartLayout"), "");
            layout.set("{\"studies\":[\"RSI\"]}");
            WrappedRequestState<OptionalSourceHelper> savedBlob = s.await(() -> service.saveBlob(layout));
            assertTrue(savedBlob.isLoaded());
            BlobField echoed = new BlobField(Path.of("chartLayout"), "");
            // The save's own result is parsed as well as a later fetch, so both the echoed value
            // and the fetched one must equal the JSON that was set.
            echoed.parseState(savedBlob.getValue());
            assertEquals(layout.get(), echoed.get());
            BlobField loaded = new BlobField(Path.of("chartLayout"), "");
            loaded.parseState(s.await(() -> service.fetchBlob("chartLayout")).getValue());
            assertEquals(layout.get(), loaded.get());
            // Fetching a blob name that was never saved gives an error state rather than a loaded
            // empty value.
            assertTrue(s.await(() -> service.fetchBlob("noSuchBlob")).isError());
        }
    }

    @Test
    void communicationPreferencesLoadPerKnownGroupAndSaveOne() throws Exception {
        // Loads the communication preferences, changes two flags of the Trade group and saves that
        // one preference, then reloads to see the change and an unchanged Margin.
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            TwCommunicationPreferenceService service = s.app.communicationPreferenceService();
            ArrayProxyMap<TwCommunicationGroup, TwCommunicationPreference> loaded = s.await(service::load);
            // The seeded "Newsletter Communications" is no group the app knows: it is left out.
            assertEquals("Trade false true true; Margin true true false", describe(loaded));

            // findByKey looks the entry up by its group enum.
            TwCommunicationPreference trade = loaded.findByKey(TwCommunicationGroup.Trade);
            trade.setSms(true);
            trade.setPushNotification(false);
            // After the save, Trade reads true true false: sms turned on, email unchanged, push
            // turned off.
            assertTrue(s.await(() -> service.save(trade)).isLoaded());
            assertEquals("Trade true true false; Margin true true false", describe(s.await(service::load)));
        }
    }

    /**
     * Awaits a fetch of the given namespaces and fails the test with the detailed status if it did
     * not load. It returns the fetched value for fields to parse.
     */
    private static OptionalSourceHelper fetch(JobSession s, TwPreferenceService service, String... namespaces) throws Exception {
        WrappedRequestState<OptionalSourceHelper> fetched = s.await(() -> service.fetch(List.of(namespaces)));
        assertTrue(fetched.isLoaded(), fetched.getDetailedStatus());
        return fetched.getValue();
    }

    /**
     * Renders each preference as group name, then sms, email and push flags, joined with "; " in
     * list order, so the assertions also fix the group order.
     */
    private static String describe(List<TwCommunicationPreference> preferences) {
        return String.join("; ", preferences.stream().map(p -> p.getCommunicationGroup().name() + " " + p.isSms() + " "
                + p.isEmail() + " " + p.isPushNotification()).toList());
    }
}
