// Stand-in for the broker's servers (not the real server): the account streamer websocket (/streamer).
package com.cylania.stubs;

import static com.cylania.stubs.StubState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the actions the client sends (connect with accounts, heartbeat, the subscriptions) with
 * {"action", "status", "request-id", "web-socket-session-id"}, and pushes every "account" change
 * published on the state as {"type", "data", "timestamp"} to the sockets connected to its account
 * (changes without an account number go to every authorized socket).
 */
final class AccountStreamer implements StubServer.WsHandler {
    private static final class Conn {
        final String id = StubState.randomToken().substring(0, 12);
        final Set<String> accounts = new HashSet<>();
        final Set<String> subscriptions = new HashSet<>();
        String username;
    }

    private final StubState state;
    private final Map<WebSocket, Conn> conns = new LinkedHashMap<>();

    AccountStreamer(StubState state) {
        this.state = state;
        state.listen((channel, type, data) -> {
            if (drop(channel, type, "streamer", conns) || !"account".equals(channel)) return;
            String account = str(data, "account-number");
            JsonObject event = new JsonObject();
            event.addProperty("type", type);
            event.add("data", data);
            event.addProperty("timestamp", System.currentTimeMillis());
            conns.forEach((ws, conn) -> {
                if (conn.username != null && (account == null || conn.accounts.contains(account))) StubServer.send(ws, event.toString());
            });
        });
    }

    /** On StubState.dropSockets(prefix): closes (1001, going away) and forgets the sockets of that prefix. */
    static boolean drop(String channel, String type, String prefix, Map<WebSocket, ?> conns) {
        if (!"drop".equals(channel) || !prefix.equals(type)) return false;
        List<WebSocket> sockets = new ArrayList<>(conns.keySet());
        conns.clear();
        sockets.forEach(ws -> ws.close(CloseFrame.GOING_AWAY, "dropped"));
        return true;
    }

    @Override
    public void open(WebSocket ws, StubServer.Req upgrade) {
        conns.put(ws, new Conn());
    }

    @Override
    public void close(WebSocket ws) {
        conns.remove(ws);
    }

    @Override
    public void message(WebSocket ws, String text) {
        Conn conn = conns.get(ws);
        if (conn == null) return; // dropped
        JsonObject request = JsonParser.parseString(text).getAsJsonObject();
        String action = str(request, "action");
        String username = state.sessionUser(str(request, "auth-token"));
        JsonObject reply = new JsonObject();
        reply.addProperty("action", action);
        reply.add("request-id", request.get("request-id"));
        reply.addProperty("web-socket-session-id", conn.id);
        String error = null;
        if (username == null) {
            error = "Invalid auth token";
        } else if ("connect".equals(action)) {
            JsonElement value = request.get("value");
            JsonArray wanted = value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
            if (value != null && value.isJsonPrimitive()) wanted.add(value);
            Set<String> own = new HashSet<>();
            state.accountsOf(username).forEach(e -> own.add(str(e.getAsJsonObject("account"), "account-number")));
            for (JsonElement account : wanted) {
                if (!own.contains(account.getAsString())) error = "Account " + account.getAsString() + " is not accessible";
            }
            if (error == null) {
                wanted.forEach(a -> conn.accounts.add(a.getAsString()));
                reply.add("value", wanted);
            }
        } else if (!"heartbeat".equals(action)) {
            if (!Set.of("user-message-subscribe", "public-watchlists-subscribe", "quote-alerts-subscribe").contains(action)) {
                error = "Unknown action " + action;
            } else {
                conn.subscriptions.add(action);
            }
        }
        if (error == null) conn.username = username;
        reply.addProperty("status", error == null ? "ok" : "error");
        reply.addProperty("message", error == null ? action + " ok" : error);
        StubServer.send(ws, reply.toString());
    }
}
