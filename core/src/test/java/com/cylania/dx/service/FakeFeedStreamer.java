// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.dx.service;

import com.cylania.boule.Event;
import com.cylania.boule.Observer;
import com.cylania.dx.net.DXFeedStreamer;
import com.cylania.net.SocketStateSupport;
import com.cylania.util.RequestState;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Records subscriptions and hands events to the listeners of their type. */
class FakeFeedStreamer implements DXFeedStreamer {
    /**
     * Every JSON handed to subscribe or unsubscribe is kept in call order, duplicates included, so
     * tests can index into these lists.
     */
    final List<JsonObject> subscribed = new ArrayList<>();
    final List<JsonObject> unsubscribed = new ArrayList<>();
    /**
     * Listeners are keyed by the event type they registered for; a type may hold several
     * listeners.
     */
    private final Map<String, List<Consumer<JsonObject>>> listeners = new HashMap<>();

    /**
     * Parses the text and calls each listener of its eventType at once on the caller's thread; a
     * type with no listeners is ignored, and the JSON must contain eventType or getAsString fails
     * on null.
     */
    void emit(String eventJson) {
        JsonObject event = JsonParser.parseString(eventJson).getAsJsonObject();
        listeners.getOrDefault(event.get("eventType").getAsString(), List.of()).forEach(l -> l.accept(event));
    }

    @Override
    public RequestState connect(String url, String token) {
        // connect and close report success at once without opening anything, and isClosed always
        // answers false.
        return RequestState.success();
    }

    @Override
    public RequestState close() {
        return RequestState.success();
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public void sendPing() {
    }

    @Override
    public Observer<Event> registerSocketStateObserver(SocketStateSupport.State state, Observer<Event> observer) {
        // The observer is returned but never stored, so no socket-state or auth event ever reaches
        // it.
        return observer;
    }

    @Override
    public Observer<Event> registerAuthObserver(Observer<Event> observer) {
        return observer;
    }

    @Override
    public void subscribe(JsonObject subscription) {
        subscribed.add(subscription);
    }

    @Override
    public void unsubscribe(JsonObject subscription) {
        unsubscribed.add(subscription);
    }

    @Override
    public void addEventListener(String eventType, Consumer<JsonObject> listener) {
        // The first registration for a type creates its list; later ones append, so listeners fire
        // in registration order.
        listeners.computeIfAbsent(eventType, key -> new ArrayList<>()).add(listener);
    }
}
