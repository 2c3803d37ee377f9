// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.dx.net;

import com.cylania.boule.Event;
import com.cylania.boule.Key;
import com.cylania.boule.Observer;
import com.cylania.net.SocketStateSupport;
import com.cylania.util.RequestState;

import com.google.gson.JsonObject;

import java.util.function.Consumer;

/**
 * The quote streamer: a socket to the market-data feed, authorized with the streamer token. Market
 * events arrive per event type ("Quote", "Trade", "Candle", "Order") as JSON objects with their
 * fields by name.
 */
public interface DXFeedStreamer {
    /**
     * The key of the event fired once the feed has accepted the token.
     */
    enum Property implements Key {
        authorized
    }

    /**
     * Opens the socket and authorizes with the token. The state loads once the feed accepts the
     * token and fails if the socket or the token fails.
     */
    RequestState connect(String url, String token);

    RequestState close();

    boolean isClosed();

    /**
     * Keeps the connection alive; the feed drops a connection that stays silent too long.
     */
    void sendPing();

    Observer<Event> registerSocketStateObserver(SocketStateSupport.State state, Observer<Event> observer);

    Observer<Event> registerAuthObserver(Observer<Event> observer);

    /**
     * Adds a subscription ({"type": event type, "symbol": ..., optional "source" or "fromTime"}).
     * It is sent once the feed channel is open and again on every new connection until removed.
     */
    void subscribe(JsonObject subscription);

    void unsubscribe(JsonObject subscription);

    /**
     * Each event of the type goes to the listener, on the run loop.
     */
    void addEventListener(String eventType, Consumer<JsonObject> listener);

    static JsonObject subscription(String eventType, String symbol) {
        JsonObject subscription = new JsonObject();
        subscription.addProperty("type", eventType);
        subscription.addProperty("symbol", symbol);
        return subscription;
    }
}
