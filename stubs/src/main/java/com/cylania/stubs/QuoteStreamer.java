// Stand-in for the broker's servers (not the real server): the quote streamer, dxLink JSON over websocket (/dxlink).
package com.cylania.stubs;

import static com.cylania.stubs.StubState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.java_websocket.WebSocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * SETUP, AUTH with a quote-streamer token issued by /api (AUTH_STATE or ERROR), CHANNEL_REQUEST for service
 * FEED (CHANNEL_OPENED), FEED_SETUP (FEED_CONFIG, data format FULL), FEED_SUBSCRIPTION add/remove/
 * reset, KEEPALIVE (answered). Subscribing sends the stored events of that type and symbol (orders
 * of that source, candles from fromTime), later changes follow, as FEED_DATA in the FULL shape.
 */
final class QuoteStreamer implements StubServer.WsHandler {
    private static final class Channel {
        JsonObject acceptEventFields = new JsonObject();
        final Set<JsonObject> subscriptions = new LinkedHashSet<>();
    }

    private static final class Conn {
        boolean authorized;
        final Map<Integer, Channel> channels = new HashMap<>();
    }

    private final StubState state;
    private final Map<WebSocket, Conn> conns = new LinkedHashMap<>();

    QuoteStreamer(StubState state) {
        this.state = state;
        state.listen((channel, type, event) -> {
            if (AccountStreamer.drop(channel, type, "dxlink", conns) || !"quotes".equals(channel)) return;
            conns.forEach((ws, conn) -> conn.channels.forEach((id, ch) -> {
                List<JsonObject> events = new ArrayList<>();
                for (JsonObject s : ch.subscriptions) {
                    if (conn.authorized && matches(s, event)) events.add(isLevels(s) ? level(s, event) : event);
                }
                if (!events.isEmpty()) send(ws, feedData(id, ch, events));
            }));
        });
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
        JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
        String type = str(msg, "type");
        int id = msg.has("channel") ? msg.get("channel").getAsInt() : 0;
        if ("SETUP".equals(type)) {
            JsonObject reply = message("SETUP", 0);
            reply.addProperty("version", "1.0-stubs");
            reply.addProperty("keepaliveTimeout", 60);
            reply.addProperty("acceptKeepaliveTimeout", 60);
            send(ws, reply);
        } else if ("AUTH".equals(type)) {
            conn.authorized = state.sessionUser(state.quoteTokens.get(str(msg, "token"))) != null;
            JsonObject reply = message("AUTH_STATE", 0);
            reply.addProperty("state", "AUTHORIZED");
            send(ws, conn.authorized ? reply : error(0, "UNAUTHORIZED", "Invalid token"));
        } else if ("KEEPALIVE".equals(type)) {
            send(ws, message("KEEPALIVE", 0));
        } else if (!conn.authorized) {
            send(ws, error(id, "UNAUTHORIZED", "Not authorized"));
        } else if ("CHANNEL_REQUEST".equals(type)) {
            if (!"FEED".equals(str(msg, "service"))) {
                send(ws, error(id, "UNSUPPORTED_PROTOCOL", "Unknown service " + str(msg, "service")));
                return;
            }
            conn.channels.put(id, new Channel());
            JsonObject reply = message("CHANNEL_OPENED", id);
            reply.addProperty("service", "FEED");
            reply.add("parameters", msg.has("parameters") ? msg.get("parameters") : new JsonObject());
            send(ws, reply);
        } else if ("CHANNEL_CANCEL".equals(type)) {
            conn.channels.remove(id);
            send(ws, message("CHANNEL_CLOSED", id));
        } else if (!conn.channels.containsKey(id)) {
            send(ws, error(id, "BAD_ACTION", "No open channel " + id));
        } else if ("FEED_SETUP".equals(type)) {
            Channel ch = conn.channels.get(id);
            if (msg.has("acceptEventFields")) ch.acceptEventFields = msg.getAsJsonObject("acceptEventFields");
            JsonObject reply = message("FEED_CONFIG", id);
            // The stub always reports the FULL data format and ignores any acceptDataFormat the
            // client sends, unlike dxLink itself, which also offers a COMPACT format and can
            // answer with the one the client asked for.
            reply.addProperty("dataFormat", "FULL");
            reply.add("aggregationPeriod", msg.has("acceptAggregationPeriod") ? msg.get("acceptAggregationPeriod") : null);
            reply.add("eventFields", ch.acceptEventFields);
            send(ws, reply);
        } else if ("FEED_SUBSCRIPTION".equals(type)) {
            subscribe(ws, id, conn.channels.get(id), msg);
        } else {
            send(ws, error(id, "BAD_ACTION", "Unknown message " + type));
        }
    }

    private void subscribe(WebSocket ws, int id, Channel ch, JsonObject msg) {
        if (msg.has("reset") && msg.get("reset").getAsBoolean()) ch.subscriptions.clear();
        if (msg.has("remove")) msg.getAsJsonArray("remove").forEach(s -> ch.subscriptions.removeIf(k -> same(k, s.getAsJsonObject())));
        if (!msg.has("add")) return;
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement added : msg.getAsJsonArray("add")) {
            JsonObject s = added.getAsJsonObject();
            ch.subscriptions.add(s);
            for (JsonObject event : state.quotes) {
                if (!matches(s, event)) continue;
                if (!isLevels(s)) events.add(event);
                else if (events.stream().noneMatch(l -> same(s, l) && sameLevel(l, event))) events.add(level(s, event));
            }
        }
        if (!events.isEmpty()) send(ws, feedData(id, ch, events));
    }

    /** The same subscription; also true for a subscription and an event it produced (FULL field names). */
    private static boolean same(JsonObject a, JsonObject b) {
        return Objects.equals(str(a, "type"), str(b, b.has("eventType") ? "eventType" : "type"))
                && Objects.equals(str(a, "symbol"), str(b, b.has("eventSymbol") ? "eventSymbol" : "symbol"))
                && Objects.equals(str(a, "source"), str(b, "source"));
    }

    /**
     * A subscription {type, symbol, source?, fromTime?} takes the events of that type and symbol,
     * of that source in either case, and from fromTime on.
     */
    private static boolean matches(JsonObject s, JsonObject event) {
        return Objects.equals(str(s, "type"), str(event, "eventType")) && Objects.equals(str(s, "symbol"), str(event, "eventSymbol"))
                && (str(s, "source") == null || str(s, "source").equalsIgnoreCase(str(event, "source")))
                && (!s.has("fromTime") || !event.has("time") || event.get("time").getAsLong() >= s.get("fromTime").getAsLong());
    }

    /** A lower-case order source ("ntv") asks for one order per price level instead of every order. */
    private static boolean isLevels(JsonObject s) {
        String source = str(s, "source");
        return source != null && !source.equals(source.toUpperCase());
    }

    private static boolean sameLevel(JsonObject a, JsonObject b) {
        return Objects.equals(a.get("side"), b.get("side")) && Objects.equals(a.get("price"), b.get("price"));
    }

    /** The price level of an order: sizes and counts summed over the source's orders at that side and price. */
    private JsonObject level(JsonObject s, JsonObject order) {
        double size = 0;
        long count = 0, time = 0;
        for (JsonObject o : state.quotes) {
            if (!matches(s, o) || !sameLevel(o, order)) continue;
            size += o.get("size").getAsDouble();
            count += o.has("count") ? o.get("count").getAsLong() : 1;
            time = Math.max(time, o.has("time") ? o.get("time").getAsLong() : 0);
        }
        JsonObject level = new JsonObject();
        level.addProperty("eventType", "Order");
        level.addProperty("eventSymbol", str(order, "eventSymbol"));
        level.addProperty("source", str(s, "source"));
        level.addProperty("index", Math.round(order.get("price").getAsDouble() * 10000) * 2 + ("BUY".equals(str(order, "side")) ? 0 : 1));
        level.add("side", order.get("side"));
        level.add("price", order.get("price"));
        level.addProperty("size", size);
        level.addProperty("count", count);
        level.addProperty("time", time);
        level.addProperty("eventFlags", size == 0 ? 2 : 0);
        return level;
    }

    /** FULL data format: one object per event, only the accepted fields of its type when given. */
    private static JsonObject feedData(int id, Channel ch, List<JsonObject> events) {
        JsonArray data = new JsonArray();
        for (JsonObject event : events) {
            JsonArray fields = ch.acceptEventFields.has(str(event, "eventType")) ? ch.acceptEventFields.getAsJsonArray(str(event, "eventType")) : null;
            JsonObject out = new JsonObject();
            event.entrySet().forEach(e -> {
                if (fields == null || fields.contains(new JsonPrimitive(e.getKey()))
                        || e.getKey().equals("eventType") || e.getKey().equals("eventSymbol")) out.add(e.getKey(), e.getValue());
            });
            data.add(out);
        }
        JsonObject msg = message("FEED_DATA", id);
        msg.add("data", data);
        return msg;
    }

    private static JsonObject message(String type, int channel) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("channel", channel);
        return msg;
    }

    private static JsonObject error(int channel, String error, String text) {
        JsonObject msg = message("ERROR", channel);
        msg.addProperty("error", error);
        msg.addProperty("message", text);
        return msg;
    }

    private static void send(WebSocket ws, JsonObject msg) {
        StubServer.send(ws, msg.toString());
    }
}
