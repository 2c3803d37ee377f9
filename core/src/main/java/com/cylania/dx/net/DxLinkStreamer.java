// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.dx.net;

import com.cylania.boule.Event;
import com.cylania.boule.Observer;
import com.cylania.boule.ObserverRegistry;
import com.cylania.net.WebSocketClient;
import com.cylania.net.WebSocketClientFactory;
import com.cylania.net.WebSocketStateSupport;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.inject.Inject;

import dagger.Reusable;

/**
 * The quote streamer over the dxLink websocket protocol: SETUP and AUTH on channel 0, one FEED
 * channel (1) in FULL data format, FEED_SUBSCRIPTION add/remove/reset, FEED_DATA, KEEPALIVE.
 * The websocket client calls back on the run loop, where subscriptions are made too.
 */
@Reusable
public class DxLinkStreamer extends WebSocketStateSupport implements DXFeedStreamer, WebSocketClient.Listener {
    /**
     * Channel 1 carries FEED_SETUP, FEED_SUBSCRIPTION and FEED_DATA, while SETUP, AUTH and
     * KEEPALIVE go on channel 0; a CHANNEL_OPENED for any other channel is ignored.
     */
    static final int FEED_CHANNEL = 1;
    /** Seconds the feed may stay silent before either side drops the connection. */
    static final int KEEPALIVE_TIMEOUT = 60;
    /** The fields asked for per event type. */
    static final Map<String, String[]> EVENT_FIELDS = Map.of(
            "Quote", new String[]{"eventType", "eventSymbol", "bidPrice", "askPrice", "bidSize", "askSize"},
            "Trade", new String[]{"eventType", "eventSymbol", "price", "size"},
            "Candle", new String[]{"eventType", "eventSymbol", "time", "open", "high", "low", "close", "volume"},
            "Order", new String[]{"eventType", "eventSymbol", "source", "index", "side", "price", "size", "time"});

    private final WebSocketClient webSocketClient;
    private final DoughLogger logger;
    /**
     * Fired on every AUTHORIZED reply, so once per connection, including each reconnect, not only
     * the first.
     */
    private final ObserverRegistry<Event> authObservers = new ObserverRegistry<>("DxLinkStreamer");
    /**
     * Every subscription held, kept across reconnects and compared by JSON content; insertion
     * order is the order they go out in the reset message after a channel opens.
     */
    private final Set<JsonObject> subscriptions = new LinkedHashSet<>();
    /**
     * Event type name to its listeners; the copy-on-write lists let a listener be added while
     * events of that type are being dispatched.
     */
    private final Map<String, List<Consumer<JsonObject>>> listeners = new HashMap<>();
    /**
     * Begins completed, so an error or disconnect arriving before the first connect() leaves it
     * untouched.
     */
    private RequestState connectState = RequestState.success();
    /**
     * True only from the feed channel's CHANNEL_OPENED until close(), CHANNEL_CLOSED or a
     * disconnect; while false, subscribe and unsubscribe only change the held set.
     */
    private boolean channelOpen;

    @Inject
    public DxLinkStreamer(WebSocketClientFactory webSocketClientFactory, DoughLoggerFactory loggerFactory) {
        this.webSocketClient = webSocketClientFactory.create();
        this.logger = loggerFactory.getLogger(getClass());
    }

    @Override
    public RequestState connect(String url, String token) {
        // An open or opening socket is kept; a second connect does not open another one.
        if (!webSocketClient.isClosed()) {
            // The url and token of this call are ignored; the caller gets the state of the
            // connection already under way.
            return connectState;
        }
        // A fresh state per connection; channelOpen is reset so subscriptions wait for the new
        // feed channel.
        RequestState state = new RequestState();
        connectState = state;
        channelOpen = false;
        // The state is not loaded when the socket opens but later, in handleAuthorized, once the
        // feed answers AUTHORIZED; a failed socket hands its result to the state unless onError or
        // onClose already completed it.
        webSocketClient.connect(url, this).addCompleteListener(socketRs -> {
            if (socketRs.isLoaded()) {
                JsonObject setup = message("SETUP", 0);
                setup.addProperty("version", "0.1");
                setup.addProperty("keepaliveTimeout", KEEPALIVE_TIMEOUT);
                setup.addProperty("acceptKeepaliveTimeout", KEEPALIVE_TIMEOUT);
                send(setup);
                JsonObject auth = message("AUTH", 0);
                auth.addProperty("token", token);
                send(auth);
            } else if (!state.isCompleted()) {
                state.syncWithAnotherRequest(socketRs);
            }
        });
        return state;
    }

    @Override
    public RequestState close() {
        // Cleared before closing so subscriptions made during the close are only recorded and go
        // out with the next channel's reset.
        channelOpen = false;
        return webSocketClient.close();
    }

    @Override
    public boolean isClosed() {
        return webSocketClient.isClosed();
    }

    @Override
    public void sendPing() {
        if (!isClosed()) {
            send(message("KEEPALIVE", 0));
        }
    }

    @Override
    public Observer<Event> registerAuthObserver(Observer<Event> observer) {
        return authObservers.add(Property.authorized, observer);
    }

    @Override
    public void subscribe(JsonObject subscription) {
        // Adding an equal subscription again keeps its first place in the set.
        subscriptions.add(subscription);
        // Sent again even when already held, so the feed sends the current values once more.
        if (channelOpen) {
            sendSubscription("add", List.of(subscription), false);
        }
    }

    @Override
    public void unsubscribe(JsonObject subscription) {
        // Only a subscription that was held is sent as removed; unknown ones are ignored.
        if (subscriptions.remove(subscription) && channelOpen) {
            sendSubscription("remove", List.of(subscription), false);
        }
    }

    @Override
    public void addEventListener(String eventType, Consumer<JsonObject> listener) {
        listeners.computeIfAbsent(eventType, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    @Override
    public void onMessage(WebSocketClient client, String text) {
        handleMessage(text);
    }

    @Override
    public void onClose(WebSocketClient client, int code, String reason) {
        // The inherited handling runs first, then a pending connect state fails with the reason.
        super.onClose(client, code, reason);
        logger.info("Quote streamer closed {} {}", code, reason);
        handleDisconnect("Quote streamer closed " + reason);
    }

    @Override
    public void onError(WebSocketClient client, Throwable error) {
        super.onError(client, error);
        logger.warn("Quote streamer error", error);
        // String.valueOf turns a null error message into the text "null" for the connect state.
        handleDisconnect(String.valueOf(error.getMessage()));
    }

    private void handleMessage(String text) {
        JsonObject message;
        try {
            // Text that is not JSON, or not a JSON object, throws here and the message is dropped.
            message = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            logger.warn("Unreadable quote streamer message {}", text);
            return;
        }
        // A message without a type falls through to the default case.
        String type = message.has("type") ? message.get("type").getAsString() : "";
        switch (type) {
            case "AUTH_STATE":
                // Only the AUTHORIZED state acts; other auth states are ignored here.
                if ("AUTHORIZED".equals(message.get("state").getAsString())) {
                    handleAuthorized();
                }
                break;
            case "CHANNEL_OPENED":
                if (message.get("channel").getAsInt() == FEED_CHANNEL) {
                    handleChannelOpened();
                }
                break;
            case "CHANNEL_CLOSED":
                channelOpen = false;
                break;
            case "FEED_DATA":
                handleFeedData(message.get("data"));
                break;
            case "ERROR":
                String error = message.has("message") ? message.get("message").getAsString()
                        : message.get("error").getAsString();
                logger.warn("Quote streamer error message {}", error);
                // An error before authorization (a refused token) ends this connection.
                if (!connectState.isCompleted()) {
                    connectState.setErrorMessage(error);
                    close();
                }
                break;
            default:
                // SETUP, FEED_CONFIG and KEEPALIVE replies need nothing.
                break;
        }
    }

    private void handleAuthorized() {
        // Asked for on each authorization, since each new connection needs its own feed channel.
        JsonObject request = message("CHANNEL_REQUEST", FEED_CHANNEL);
        request.addProperty("service", "FEED");
        JsonObject parameters = new JsonObject();
        parameters.addProperty("contract", "AUTO");
        request.add("parameters", parameters);
        send(request);
        // Loaded only on the first authorization of this connection; the observers below fire
        // every time.
        if (!connectState.isCompleted()) {
            connectState.setLoaded();
        }
        authObservers.trigger(new Event(this, Property.authorized));
    }

    private void handleChannelOpened() {
        // Field lists come from EVENT_FIELDS, so each event type arrives with just those fields,
        // by name, in the FULL format.
        JsonObject setup = message("FEED_SETUP", FEED_CHANNEL);
        setup.addProperty("acceptAggregationPeriod", 0.1);
        setup.addProperty("acceptDataFormat", "FULL");
        JsonObject fields = new JsonObject();
        EVENT_FIELDS.forEach((eventType, names) -> {
            JsonArray array = new JsonArray();
            for (String name : names) {
                array.add(name);
            }
            fields.add(eventType, array);
        });
        setup.add("acceptEventFields", fields);
        send(setup);
        // Set before sending so a subscribe made from here on goes out on its own.
        channelOpen = true;
        // Everything subscribed so far, also before this connection, goes out in one message.
        sendSubscription("add", new ArrayList<>(subscriptions), true);
    }

    private void handleFeedData(JsonElement data) {
        // Missing or non-array data is ignored, and non-object elements are skipped below.
        if (null == data || !data.isJsonArray()) {
            return;
        }
        for (JsonElement element : data.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject event = element.getAsJsonObject();
            // Listeners are chosen by the event's eventType; events of a type nobody listens to
            // are dropped.
            List<Consumer<JsonObject>> eventListeners = listeners.get(event.get("eventType").getAsString());
            if (null != eventListeners) {
                for (Consumer<JsonObject> listener : eventListeners) {
                    listener.accept(event);
                }
            }
        }
    }

    private void handleDisconnect(String reason) {
        channelOpen = false;
        // Only a connect still waiting for authorization fails; a disconnect after that leaves the
        // loaded state as it was.
        if (!connectState.isCompleted()) {
            connectState.setErrorMessage(reason);
        }
    }

    private void sendSubscription(String action, List<JsonObject> items, boolean reset) {
        // Removing A alone sends {"type":"FEED_SUBSCRIPTION","channel":1,"remove":[A]}.
        JsonObject message = message("FEED_SUBSCRIPTION", FEED_CHANNEL);
        if (reset) {
            message.addProperty("reset", true);
        }
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        message.add(action, array);
        send(message);
    }

    private static JsonObject message(String type, int channel) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("channel", channel);
        return message;
    }

    private void send(JsonObject message) {
        webSocketClient.send(message.toString());
    }

    /**
     * A number field of an event; the feed writes missing values as "NaN".
     */
    public static double getDouble(JsonObject event, String field) {
        // Absent or JSON null fields give NaN; a string such as "NaN" parses as NaN, and any other
        // non-number text is caught and gives NaN too.
        JsonElement value = event.get(field);
        if (null == value || value.isJsonNull()) {
            return Double.NaN;
        }
        try {
            return value.getAsDouble();
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
