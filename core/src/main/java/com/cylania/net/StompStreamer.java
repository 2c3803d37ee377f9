// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.boule.BouleObject;
import com.cylania.boule.Key;
import com.cylania.util.DoughLogger;
import com.cylania.util.RequestState;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import tasty.runloop.Interval;
import tasty.runloop.RunLoop;

/**
 * A STOMP 1.2 client over one websocket: CONNECT with login and passcode, one SUBSCRIBE per
 * destination (sent again after every reconnect), MESSAGE bodies parsed as JSON and handed to the
 * destination's subscription, heart-beats as negotiated. Observers hear State.closed on every
 * close and State.reconnect on every connect after the first. Everything runs on the run loop.
 */
public class StompStreamer extends BouleObject implements WebSocketClient.Listener {
    /**
     * Keys that observers of this object can register for; handleClosed and onConnected fire them
     * through trigger.
     */
    public enum State implements Key {
        reconnect,
        closed
    }

    /**
     * Both ways, in milliseconds; the server's wish to hear from us more rarely is honoured.
     */
    static final int HEART_BEAT = 10000;
    /**
     * Upper limit of the reconnect delay, in milliseconds.
     */
    private static final int MAX_RECONNECT_DELAY = 30000;
    /**
     * A frame's headers end at the first empty line; lines may end in CRLF or LF.
     */
    private static final Pattern BLANK_LINE = Pattern.compile("\r?\n\r?\n");

    private final WebSocketClient client;
    private final JsonResponseConverter converter;
    private final RunLoop runLoop;
    private final DoughLogger logger;
    private final String url;
    private final String login;
    private final String passcode;
    /**
     * Keyed by destination in insertion order, so the SUBSCRIBE frames resent after a reconnect go
     * out in the order the subscriptions were first made.
     */
    private final Map<String, StompSubscription> subscriptions = new LinkedHashMap<>();
    /**
     * Ids are "0", "1", and so on; they are never reused, even after shutdown clears the map.
     */
    private int nextSubscriptionId;
    /**
     * The state of the latest connect. CONNECTED loads it, and ERROR or a close fails it; it is
     * then cleared so it settles once.
     */
    private RequestState pendingConnect;
    private boolean autoReconnect;
    /**
     * True from open until that socket's first close or error, so a socket that both errors and
     * closes is handled once.
     */
    private boolean active;
    /**
     * True only between a CONNECTED frame and the next close; subscribe and shutdown send frames
     * only while it holds.
     */
    private boolean connected;
    /**
     * Tells the first CONNECTED apart from later ones, which fire State.reconnect.
     */
    private boolean connectedBefore;
    /**
     * Counts closes since the last CONNECTED and sets the backoff exponent; CONNECTED resets it to
     * 0.
     */
    private int reconnectAttempts;
    private Interval heartBeat;

    StompStreamer(WebSocketClient client, JsonResponseConverter converter, RunLoop runLoop, DoughLogger logger,
                  String url, String login, String passcode) {
        this.client = client;
        this.converter = converter;
        this.runLoop = runLoop;
        this.logger = logger;
        this.url = url;
        this.login = login;
        this.passcode = passcode;
    }

    /**
     * Loads once the server accepts the login. With autoReconnect, every close is followed by a
     * new connect, after 1 s doubling up to 30 s, until shutdown.
     */
    public RequestState connect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
        pendingConnect = new RequestState();
        // Kept in a local because the field is cleared once the connect settles.
        RequestState result = pendingConnect;
        open();
        return result;
    }

    private void open() {
        active = true;
        client.connect(url, this);
    }

    public boolean isClosed() {
        return client.isClosed();
    }

    public boolean isValidUrl() {
        try {
            URI uri = new URI(url);
            // Accepts only ws or wss URIs with a host. A relative or hostless URI returns false,
            // and NullPointerException covers a null url.
            return ("ws".equals(uri.getScheme()) || "wss".equals(uri.getScheme())) && uri.getHost() != null;
        } catch (URISyntaxException | NullPointerException e) {
            return false;
        }
    }

    /**
     * The same subscription for the same destination until shutdown. Subscribed at once when
     * connected, else on the next connect.
     */
    public StompSubscription subscribe(String destination) {
        StompSubscription subscription = subscriptions.get(destination);
        if (subscription == null) {
            subscription = new StompSubscription(String.valueOf(nextSubscriptionId++), destination);
            subscriptions.put(destination, subscription);
            if (connected) {
                sendSubscribe(subscription);
            }
        }
        return subscription;
    }

    /**
     * Disconnects for good and forgets every subscription.
     */
    public void shutdown() {
        autoReconnect = false;
        if (connected) {
            sendFrame("DISCONNECT");
        }
        connected = false;
        cancelHeartBeat();
        subscriptions.clear();
        client.close();
    }

    @Override
    public void onOpen(WebSocketClient client) {
        // The heart-beat "10000,10000" offers to send every 10 s and asks to hear from the server
        // as often. The host header comes from url.
        sendFrame("CONNECT", "accept-version", "1.2", "host", URI.create(url).getHost(), "login", login,
                "passcode", passcode, "heart-beat", HEART_BEAT + "," + HEART_BEAT);
    }

    @Override
    public void onMessage(WebSocketClient client, String message) {
        // One websocket message may carry several frames, each ending in NUL. Leading newlines are
        // heart-beats sent between frames and are stripped.
        for (String frame : message.split("\0")) {
            handleFrame(frame.replaceFirst("^[\r\n]+", ""));
        }
    }

    @Override
    public void onClose(WebSocketClient client, int code, String reason) {
        logger.info("STOMP socket closed {} {}", code, reason);
        handleClosed("Socket closed");
    }

    @Override
    public void onError(WebSocketClient client, Throwable ex) {
        logger.warn("STOMP socket error", ex);
        handleClosed(String.valueOf(ex.getMessage()));
    }

    private void handleFrame(String frame) {
        // Empty after the last NUL, or when the text was only heart-beats.
        if (frame.isEmpty()) {
            return;
        }
        // A limit of 2 keeps blank lines inside the body as part of the body.
        String[] parts = BLANK_LINE.split(frame, 2);
        String body = parts.length > 1 ? parts[1] : "";
        String[] lines = parts[0].split("\r?\n");
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                // putIfAbsent makes the first of repeated headers win. colon > 0 skips lines with
                // no name before the colon.
                headers.putIfAbsent(unescape(lines[i].substring(0, colon)), unescape(lines[i].substring(colon + 1)));
            }
        }
        switch (lines[0]) {
            case "CONNECTED":
                onConnected(headers.get("heart-beat"));
                break;
            case "MESSAGE":
                // A MESSAGE frame names its subscription by id. When the id is unknown, for
                // example after shutdown, or the header is missing, the frame is dropped.
                StompSubscription subscription = findSubscription(headers.get("subscription"));
                if (subscription != null) {
                    subscription.deliver(new StreamerMessage(converter.convert(body)));
                }
                break;
            case "ERROR":
                logger.warn("STOMP error: {} {}", headers.get("message"), body);
                failPendingConnect(headers.get("message"));
                // The close later reaches onClose and so handleClosed, which reconnects when
                // autoReconnect is set.
                client.close();
                break;
            default:
                logger.warn("Unexpected STOMP frame {}", lines[0]);
        }
    }

    private void onConnected(String heartBeatHeader) {
        connected = true;
        reconnectAttempts = 0;
        String[] serverHeartBeat = heartBeatHeader == null ? new String[0] : heartBeatHeader.split(",");
        // The second number is how often the server wants to hear from us. With "0,20000" this
        // gives 20000, and we send every max(10000, 20000) = 20000 ms. With "0,0" or no header, no
        // heart-beat is sent.
        int serverWants = serverHeartBeat.length == 2 ? Integer.parseInt(serverHeartBeat[1].trim()) : 0;
        cancelHeartBeat();
        if (serverWants > 0) {
            // A lone newline is a STOMP heart-beat.
            heartBeat = runLoop.interval(Math.max(HEART_BEAT, serverWants), () -> client.send("\n"));
            heartBeat.schedule();
        }
        // Every subscription is sent again, since the server's subscriptions belonged to the
        // previous connection.
        for (StompSubscription subscription : subscriptions.values()) {
            sendSubscribe(subscription);
        }
        if (pendingConnect != null) {
            pendingConnect.setLoaded();
            pendingConnect = null;
        }
        if (connectedBefore) {
            trigger(willTrigger(State.reconnect, false, true));
        }
        connectedBefore = true;
    }

    private void handleClosed(String error) {
        // A socket that errors and then closes calls this twice; only the first call counts.
        if (!active) {
            return;
        }
        active = false;
        connected = false;
        cancelHeartBeat();
        // A close before CONNECTED fails the caller's connect with this message.
        failPendingConnect(error);
        trigger(willTrigger(State.closed, false, true));
        if (autoReconnect) {
            // The delay is 1000 shifted left by the attempt count, capped. Attempts 0 to 4 give 1,
            // 2, 4, 8 and 16 s; from 5 on, 32 s is capped to 30 s. The exponent stops at 5, so the
            // shift stays small.
            long delay = Math.min(MAX_RECONNECT_DELAY, 1000L << Math.min(reconnectAttempts++, 5));
            runLoop.later(delay, () -> {
                // After a shutdown, or once another connect has opened a socket, the scheduled
                // retry does nothing.
                if (autoReconnect && !active) {
                    open();
                }
            });
        }
    }

    private void failPendingConnect(String error) {
        if (pendingConnect != null) {
            pendingConnect.setErrorMessage(error);
            pendingConnect = null;
        }
    }

    private void cancelHeartBeat() {
        if (heartBeat != null) {
            heartBeat.cancel();
            heartBeat = null;
        }
    }

    private StompSubscription findSubscription(String id) {
        for (StompSubscription subscription : subscriptions.values()) {
            if (subscription.getId().equals(id)) {
                return subscription;
            }
        }
        return null;
    }

    private void sendSubscribe(StompSubscription subscription) {
        // With ack auto the server counts each message as acknowledged once sent, so no ACK frames
        // are needed.
        sendFrame("SUBSCRIBE", "id", subscription.getId(), "destination", subscription.getDestination(), "ack", "auto");
    }

    /**
     * Headers come as name, value pairs. CONNECT values go out as they are, others escaped.
     */
    private void sendFrame(String command, String... headers) {
        StringBuilder frame = new StringBuilder(command).append('\n');
        // A trailing name with no value is ignored.
        for (int i = 0; i + 1 < headers.length; i += 2) {
            String value = String.valueOf(headers[i + 1]);
            // STOMP 1.2 does not escape CONNECT header values.
            frame.append(headers[i]).append(':').append("CONNECT".equals(command) ? value : escape(value)).append('\n');
        }
        // The empty line ends the headers and NUL ends the frame; these frames have no body.
        client.send(frame.append('\n').append('\0').toString());
    }

    static String escape(String value) {
        // Backslashes are replaced first, so backslashes added by later escapes are not doubled.
        // For example, "a:b" becomes "a\cb".
        return value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    static String unescape(String value) {
        StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A lone trailing backslash is kept as it is. An unknown escape yields the character
            // after the backslash.
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                c = next == 'n' ? '\n' : next == 'r' ? '\r' : next == 'c' ? ':' : next;
            }
            result.append(c);
        }
        return result.toString();
    }
}
