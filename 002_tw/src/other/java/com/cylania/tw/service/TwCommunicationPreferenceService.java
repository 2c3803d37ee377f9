/*
 * Reads and writes communication preferences (SMS, email, push notification) under
 * customers/me/communication-preferences, one entry per communication group. load indexes the
 * response into an ArrayProxyMap keyed by group. It uses CREATOR to make each entry from its group
 * name and PARSER to fill that entry's flags. save serializes one preference with SERIALIZER and
 * updates it at a path ending in its group value. EMPTY_RESPONSE_PARSER then marks the returned
 * RequestState loaded.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.tw.model.TwCommunicationGroup;
import com.cylania.tw.model.TwCommunicationPreference;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;
import com.cylania.util.RequestState;
import com.cylania.util.RequestStateParser;

import dagger.Reusable;

import java.util.function.Function;

import javax.inject.Inject;

@Reusable
public class TwCommunicationPreferenceService {

    public static final RequestStateParser<TwCommunicationPreference, SourceHelper> PARSER = new RequestStateParser<TwCommunicationPreference, SourceHelper>() {
        @Override
        public void parse(TwCommunicationPreference target, SourceHelper source) {
            // Fills only the three flags; the group is fixed by CREATOR when the entry is made.
            target.setSms(source.getBoolean("sms"));
            target.setEmail(source.getBoolean("email"));
            target.setPushNotification(source.getBoolean("push-notification"));
        }
    };

    public static final RequestStateParser<RequestState, SourceHelper> EMPTY_RESPONSE_PARSER = new RequestStateParser<RequestState, SourceHelper>() {
        @Override
        public void parse(RequestState target, SourceHelper source) {
            // Ignores the response body and only marks the request loaded, because save reads no
            // data back.
            target.setLoaded();
        }
    };

    public static final JsonObjectSerializer<TwCommunicationPreference> SERIALIZER = new JsonObjectSerializer<TwCommunicationPreference>() {
        @Override
        public void serialize(TwCommunicationPreference target, JsonObjectBuilder builder) {
            builder.put("sms", target.isSms());
            builder.put("email", target.isEmail());
            builder.put("push-notification", target.isPushNotification());
            // Also sends the group name in the body, though save already puts the group value in
            // the path.
            builder.put("communication-group-name", target.getCommunicationGroup().getValue());
        }
    };

    public static final Function<SourceHelper, TwCommunicationPreference> CREATOR = new Function<SourceHelper, TwCommunicationPreference>() {
        @Override
        public TwCommunicationPreference apply(SourceHelper key) {
            // The group comes from communication-group-name in each response item and stays fixed
            // for the entry's life.
            TwCommunicationGroup group = TwCommunicationGroup.parse(key.get("communication-group-name"));
            return new TwCommunicationPreference(group);
        }
    };

    public static final KeyAccessor<TwCommunicationGroup, TwCommunicationPreference> KEY_ACCESSOR = new KeyAccessor<TwCommunicationGroup, TwCommunicationPreference>() {
        @Override
        public TwCommunicationGroup get(TwCommunicationPreference object) {
            return object.getCommunicationGroup();
        }

        @Override
        public void set(TwCommunicationPreference object, TwCommunicationGroup value) {
            // Keys cannot change after an entry is created, so any write through the accessor
            // throws.
            throw new UnsupportedOperationException();
        }
    };

    private final TwHttpClient httpClient;
    private JsonBuilderFactory jsonBuilderFactory;

    @Inject
    public TwCommunicationPreferenceService(TwHttpClient httpClient, JsonBuilderFactory jsonBuilderFactory) {
        this.httpClient = httpClient;
        this.jsonBuilderFactory = jsonBuilderFactory;
    }

    public ArrayProxyMap<TwCommunicationGroup, TwCommunicationPreference> load() {
        // The map is keyed through KEY_ACCESSOR by each preference's group.
        ArrayProxyMap<TwCommunicationGroup, TwCommunicationPreference> preferences = new ArrayProxyMap<>(TwCommunicationPreference.class, KEY_ACCESSOR, ArrayProxyMap.noCreator());
        httpClient.index(preferences, PARSER, CREATOR, "customers", "me", "communication-preferences");
        return preferences;
    }

    public RequestState save(TwCommunicationPreference preference) {
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        SERIALIZER.serialize(preference, json);
        RequestState requestState = new RequestState();
        // The request path ends in the group value, e.g.
        // customers/me/communication-preferences/{value}. The new RequestState is returned so the
        // caller can watch it.
        httpClient.update(json, requestState, EMPTY_RESPONSE_PARSER, "customers", "me", "communication-preferences", preference.getCommunicationGroup().getValue());
        return requestState;
    }
}
