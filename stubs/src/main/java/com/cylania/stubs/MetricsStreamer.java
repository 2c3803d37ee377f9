// Stand-in for the broker's servers (not the real server): the market-metrics streamer, STOMP 1.2 over websocket (/metrics).
package com.cylania.stubs;

import static com.cylania.stubs.StubState.str;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CONNECT/STOMP checks login and passcode against settings "metrics-user"/"metrics-password".
 * SUBSCRIBE to "/topic/market-metrics.SYMBOL" (symbol escaped as the client does) gets that
 * symbol's current metrics once, then their later changes.
 * Each MESSAGE body is {"type": "MarketMetric", "data": {"symbol", metrics...}, "timestamp"}.
 */
final class MetricsStreamer implements StubServer.WsHandler {
    static final String TOPIC = "/topic/market-metrics.";

    private final StubState state;
    /** Per socket: null until CONNECT succeeds, then subscription id to destination. */
    private final Map<WebSocket, Map<String, String>> conns = new LinkedHashMap<>();
    private int messageId;

    MetricsStreamer(StubState state) {
        this.state = state;
        state.listen((channel, type, data) -> {
            if (AccountStreamer.drop(channel, type, "metrics", conns) || !"metrics".equals(channel)) return;
            conns.forEach((ws, subs) -> {
                if (subs != null) subs.forEach((id, destination) -> {
                    if (symbol(destination).equals(str(data, "symbol"))) sendMessage(ws, id, destination, data);
                });
            });
        });
    }

    @Override
    public void open(WebSocket ws, StubServer.Req upgrade) {
        conns.put(ws, null);
    }

    @Override
    public void close(WebSocket ws) {
        conns.remove(ws);
    }

    @Override
    public void message(WebSocket ws, String text) {
        if (!conns.containsKey(ws)) return; // dropped
        // Each NUL ends a frame here and content-length is ignored, unlike STOMP 1.2, where a
        // content-length header sets the body's length so that a body may hold NUL octets.
        for (String frame : text.split("\0")) {
            frame = frame.replaceFirst("^[\r\n]+", "");
            if (!frame.isEmpty()) frame(ws, frame);
        }
    }

    private void frame(WebSocket ws, String frame) {
        String[] headAndBody = frame.split("\r?\n\r?\n", 2);
        String[] lines = headAndBody[0].split("\r?\n");
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            // Header values are kept as sent, unlike STOMP 1.2, which decodes escapes such as \c
            // and \n in the headers of frames other than CONNECT and CONNECTED.
            if (colon > 0) headers.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1));
        }
        String command = lines[0];
        Map<String, String> subs = conns.get(ws);
        // The accept-version header is not read here, unlike STOMP 1.2, which requires it on
        // CONNECT and picks the version from it.
        if ("CONNECT".equals(command) || "STOMP".equals(command)) {
            if (!headers.getOrDefault("login", "").equals(str(state.settings, "metrics-user"))
                    || !headers.getOrDefault("passcode", "").equals(str(state.settings, "metrics-password"))) {
                StubServer.send(ws, "ERROR\ncontent-type:text/plain\nmessage:Bad credentials\n\nInvalid login or passcode\0");
                ws.close();
                return;
            }
            conns.put(ws, new LinkedHashMap<>());
            StubServer.send(ws, "CONNECTED\nversion:1.2\nheart-beat:0,0\nserver:stubs\n\n\0");
        } else if (subs == null) {
            StubServer.send(ws, "ERROR\nmessage:Not connected\n\n\0");
            ws.close();
            return;
        } else if ("SUBSCRIBE".equals(command)) {
            String destination = headers.get("destination");
            subs.put(headers.get("id"), destination);
            JsonObject current = state.metrics(symbol(destination));
            if (current != null) sendMessage(ws, headers.get("id"), destination, current);
        } else if ("UNSUBSCRIBE".equals(command)) {
            subs.remove(headers.get("id"));
        } else if ("DISCONNECT".equals(command)) {
            receipt(ws, headers);
            ws.close();
            return;
        }
        receipt(ws, headers);
    }

    private static void receipt(WebSocket ws, Map<String, String> headers) {
        if (headers.containsKey("receipt")) StubServer.send(ws, "RECEIPT\nreceipt-id:" + headers.get("receipt") + "\n\n\0");
    }

    /** The symbol of a market-metrics topic, the client's escapes undone. */
    static String symbol(String destination) {
        return destination.substring(destination.startsWith(TOPIC) ? TOPIC.length() : 0)
                .replace("%2E", ".").replace("%23", "#").replace("%2F", "/").replace("%3A", ":");
    }

    private void sendMessage(WebSocket ws, String id, String destination, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "MarketMetric");
        body.add("data", data);
        body.addProperty("timestamp", System.currentTimeMillis());
        StubServer.send(ws, "MESSAGE\nsubscription:" + id + "\nmessage-id:" + (++messageId) + "\ndestination:" + destination
                + "\ncontent-type:application/json\n\n" + body + "\0");
    }
}
