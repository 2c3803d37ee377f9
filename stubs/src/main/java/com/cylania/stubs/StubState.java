// Stand-in for the broker's servers (not the real server): the in-memory state behind every answer.
package com.cylania.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Seeded from data/*.json on the classpath (stubs/data in the source tree), changed by requests.
 * The server handles every request under this object's lock; the public methods take it too, so
 * tests may call them from their own thread.
 */
public final class StubState {
    /** Failed password logins before a user is locked out. */
    public static final int MAX_LOGIN_ATTEMPTS = 5;

    /** Gets every published change: channel "account" (account streamer), "metrics" or "quotes". */
    public interface Listener {
        void event(String channel, String type, JsonObject data);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    public final JsonObject settings = seed("settings").getAsJsonObject();
    /** By username; each has password, "two-factor" (null, "sms", "email" or "authenticator"), customer-id. */
    public final Map<String, JsonObject> users = byKey("users", "username");
    public final Map<String, JsonObject> customers = byKey("customers", "id");
    /** By account number: {"customer-id", "authority-level", "account": {...}, "trading-status": {...}}. */
    public final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    public final Map<String, JsonObject> balances = byKey("balances", "account-number");
    public final List<JsonObject> positions = list("positions");
    /** By symbol; "market-metrics" holds what the metrics streamer pushes. */
    public final Map<String, JsonObject> instruments = byKey("instruments", "symbol");
    /** Quote-streamer events in the dxLink FULL shape: eventType, eventSymbol and the fields. */
    public final List<JsonObject> quotes = list("quotes");
    /** Content stack, research, news, art cards, referral users, test drives, mobile devices (ContentRoutes). */
    public final JsonObject content = seed("content").getAsJsonObject();

    /** Session token to username. */
    public final Map<String, String> sessions = new HashMap<>();
    /** Quote-streamer token to the session token it was issued for. */
    public final Map<String, String> quoteTokens = new HashMap<>();
    /** The last one-time password issued per username. */
    public final Map<String, String> otps = new HashMap<>();
    public final Map<String, Integer> loginFailures = new HashMap<>();
    /** Session tokens that have validated a one-time password (sensitive requests need one). */
    public final Set<String> otpSessions = new HashSet<>();
    /** Emails sent, oldest first: {"to", "kind" (password-reset, confirmation), "token"}. */
    public final List<JsonObject> mails = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    StubState() {
        for (JsonObject entry : list("accounts")) {
            accounts.put(entry.getAsJsonObject("account").get("account-number").getAsString(), entry);
        }
    }

    /** Reads data/NAME.json from the classpath; an absent file is an empty list. */
    public static JsonElement seed(String name) {
        try (InputStream in = StubState.class.getResourceAsStream("/data/" + name + ".json")) {
            return in == null ? new JsonArray() : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<JsonObject> list(String name) {
        return objects(seed(name).getAsJsonArray());
    }

    /** The objects of a JSON array, in order. */
    public static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> result = new ArrayList<>();
        array.forEach(e -> result.add(e.getAsJsonObject()));
        return result;
    }

    private static Map<String, JsonObject> byKey(String name, String key) {
        Map<String, JsonObject> result = new LinkedHashMap<>();
        for (JsonObject o : list(name)) result.put(o.get(key).getAsString(), o);
        return result;
    }

    public static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /** Copies every field of changes into target and returns target. */
    public static JsonObject merge(JsonObject target, JsonObject changes) {
        changes.entrySet().forEach(e -> target.add(e.getKey(), e.getValue().deepCopy()));
        return target;
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static String randomToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** A fresh six-digit code for the user; logged and kept as the user's last one-time password. */
    synchronized String issueOtp(String username) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        otps.put(username, code);
        StubServer.log("one-time password for " + username + ": " + code);
        return code;
    }

    /** The last one-time password issued for the user, as the login response asked for it. */
    public synchronized String lastOtp(String username) {
        return otps.get(username);
    }

    /** A user by username or email. */
    JsonObject findUser(String login) {
        if (login == null) return null;
        for (JsonObject user : users.values()) {
            if (login.equals(str(user, "username")) || login.equalsIgnoreCase(str(user, "email"))) return user;
        }
        return null;
    }

    /** The username of a live session token, or null. */
    public synchronized String sessionUser(String token) {
        return token == null ? null : sessions.get(token);
    }

    JsonObject customerOf(String username) {
        return customers.get(str(users.get(username), "customer-id"));
    }

    /** The account entries ({"authority-level", "account", ...}) of the user's customer; employees see all. */
    List<JsonObject> accountsOf(String username) {
        if (users.get(username).has("employee")) return new ArrayList<>(accounts.values());
        String customerId = str(users.get(username), "customer-id");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject entry : accounts.values()) {
            if (Objects.equals(customerId, str(entry, "customer-id"))) result.add(entry);
        }
        return result;
    }

    public synchronized List<JsonObject> positionsOf(String accountNumber) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject p : positions) {
            if (accountNumber.equals(str(p, "account-number"))) result.add(p);
        }
        return result;
    }

    public synchronized void listen(Listener listener) {
        listeners.add(listener);
    }

    /** The hook every state change goes through to reach the streamers. */
    public synchronized void publish(String channel, String type, JsonObject data) {
        for (Listener listener : listeners) listener.event(channel, type, data);
    }

    /** Changes an account's balance fields and pushes AccountBalance. */
    public synchronized void updateBalance(String accountNumber, JsonObject changes) {
        publish("account", "AccountBalance", merge(balances.get(accountNumber), changes));
    }

    /** Changes an account's trading-status fields and pushes TradingStatus. */
    public synchronized void updateTradingStatus(String accountNumber, JsonObject changes) {
        publish("account", "TradingStatus", merge(accounts.get(accountNumber).getAsJsonObject("trading-status"), changes));
    }

    /** Stores a position in place of the one of its account and symbol, and pushes CurrentPosition. */
    public synchronized void putPosition(JsonObject position) {
        positions.removeIf(p -> Objects.equals(str(p, "account-number"), str(position, "account-number"))
                && Objects.equals(str(p, "symbol"), str(position, "symbol")));
        positions.add(position);
        publish("account", "CurrentPosition", position);
    }

    /** Drops every socket of a websocket prefix ("streamer", "metrics", "dxlink"), as a lost connection would. */
    public synchronized void dropSockets(String prefix) {
        publish("drop", prefix, new JsonObject());
    }

    /** Changes an instrument's market metrics and pushes them to the metrics streamer. */
    public synchronized void updateMetrics(String symbol, JsonObject changes) {
        JsonObject instrument = instruments.get(symbol);
        if (!instrument.has("market-metrics")) instrument.add("market-metrics", new JsonObject());
        merge(instrument.getAsJsonObject("market-metrics"), changes);
        publish("metrics", "MarketMetric", metrics(symbol));
    }

    /** {"symbol": ..., metrics...} for a seeded instrument, or null. */
    synchronized JsonObject metrics(String symbol) {
        JsonObject instrument = instruments.get(symbol);
        if (instrument == null || !instrument.has("market-metrics")) return null;
        JsonObject data = new JsonObject();
        data.addProperty("symbol", symbol);
        return merge(data, instrument.getAsJsonObject("market-metrics"));
    }

    /**
     * Stores a quote-streamer event, replacing the one with the same eventType, eventSymbol, source
     * and index (order-book entries differ by index), and pushes it.
     */
    public synchronized void putQuote(JsonObject event) {
        quotes.removeIf(q -> sameEvent(q, event));
        quotes.add(event);
        publish("quotes", str(event, "eventType"), event);
    }

    private static boolean sameEvent(JsonObject a, JsonObject b) {
        for (String key : new String[] {"eventType", "eventSymbol", "source", "index"}) {
            if (!Objects.equals(a.get(key), b.get(key))) return false;
        }
        return true;
    }
}
