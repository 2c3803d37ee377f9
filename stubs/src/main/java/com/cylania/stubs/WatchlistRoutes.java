// Stand-in for the broker's servers (not the real server): watchlists, quote alerts, preferences, platform configuration, trade permissions.
package com.cylania.stubs;

import static com.cylania.stubs.StubState.str;

import com.cylania.stubs.StubServer.HttpError;
import com.cylania.stubs.StubServer.Req;
import com.cylania.stubs.StubServer.Res;
import com.cylania.stubs.StubServer.Routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of watchlists, quote alerts, preferences, platform configuration, trade permissions, computed from the state.
 * Per user: watchlists, quote alerts, preferences (namespaces and blobs), communication preferences. Shared: public and
 * pairs watchlists, platform configuration per regulatory domain. A changed public watchlist is pushed as PublicWatchlists;
 * a quote that crosses an alert's threshold, or a new alert already past it on the current quote, triggers it and pushes QuoteAlert.
 */
final class WatchlistRoutes {
    private static final Set<String> ALERT_FIELDS = Set.of("Last", "Bid", "Ask", "IV");

    private final StubState state;
    private final JsonObject seed = StubState.seed("watchlists").getAsJsonObject();
    private final JsonArray publicWatchlists = seed.getAsJsonArray("public-watchlists");
    private final Map<String, JsonObject> blobs = new HashMap<>();

    private WatchlistRoutes(StubState state) {
        this.state = state;
    }

    static void register(Map<String, Routes> routes, StubState state) {
        WatchlistRoutes w = new WatchlistRoutes(state);
        state.listen(w::onQuote);
        routes.get("api")
                .get("watchlists", req -> Res.items(list(w.own("watchlists", req))))
                .post("watchlists", req -> w.createWatchlist(req))
                .put("watchlists/{name}", req -> w.putWatchlist(req))
                .delete("watchlists/{name}", req -> Res.data(w.remove(w.own("watchlists", req), "name", req.var("name"))))
                .get("public-watchlists", req -> w.publicWatchlists(req))
                .put("public-watchlists/{name}", req -> w.putPublicWatchlist(req))
                .get("pairs-watchlists", req -> {
                    ApiRoutes.user(state, req);
                    return Res.items(list(w.seed.getAsJsonArray("pairs-watchlists")));
                })
                .get("preferences", req -> w.preferences(req))
                .patch("preferences", req -> w.patchPreferences(req))
                .get("preferences-blob/{key}", req -> {
                    JsonObject blob = w.blobs.get(ApiRoutes.user(state, req) + "/" + req.var("key"));
                    if (blob == null) throw new HttpError(404, "record_not_found", "No preference blob " + req.var("key"));
                    return Res.json(200, blob);
                })
                .patch("preferences-blob/{key}", req -> {
                    JsonObject blob = req.json();
                    w.blobs.put(ApiRoutes.user(state, req) + "/" + req.var("key"), blob);
                    return Res.data(blob);
                })
                .get("customers/me/communication-preferences", req -> Res.items(list(w.own("communication-preferences", req))))
                .put("customers/me/communication-preferences/{group}", req -> w.putCommunicationPreference(req))
                .get("regulatory-domains/{domain}/platform-configuration", req -> {
                    ApiRoutes.user(state, req);
                    JsonObject config = w.seed.getAsJsonObject("platform-configurations").getAsJsonObject(req.var("domain"));
                    if (config == null) throw new HttpError(404, "record_not_found", "No domain " + req.var("domain"));
                    return Res.data(config);
                })
                .get("quote-alerts", req -> Res.items(list(w.own("quote-alerts", req))))
                .post("quote-alerts", req -> w.createAlert(req))
                .delete("quote-alerts/{id}", req -> {
                    JsonObject alert = w.remove(w.own("quote-alerts", req), "alert-external-id", req.var("id"));
                    alert.addProperty("dismissed-at", now());
                    return Res.data(alert);
                });
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> items = new ArrayList<>();
        array.forEach(e -> items.add(e.getAsJsonObject().deepCopy()));
        return items;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    /** The session user's array in the seed section (created empty for a user without one). */
    private JsonArray own(String section, Req req) {
        String username = ApiRoutes.user(state, req);
        JsonObject byUser = seed.getAsJsonObject(section);
        if (!byUser.has(username)) byUser.add(username, new JsonArray());
        return byUser.getAsJsonArray(username);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject remove(JsonArray array, String key, String value) {
        JsonObject found = find(array, key, value);
        if (found == null) throw new HttpError(404, "record_not_found", "No record " + value);
        array.remove(found);
        return found;
    }

    private static JsonObject watchlist(JsonObject body) {
        String name = str(body, "name");
        if (name == null || name.isBlank()) throw new HttpError(400, "validation_error", "A watchlist needs a name");
        JsonObject watchlist = new JsonObject();
        watchlist.addProperty("name", name);
        watchlist.add("watchlist-entries", body.has("watchlist-entries") ? body.get("watchlist-entries") : new JsonArray());
        return watchlist;
    }

    private Res createWatchlist(Req req) {
        JsonArray own = own("watchlists", req);
        JsonObject watchlist = watchlist(req.json());
        if (find(own, "name", str(watchlist, "name")) != null) {
            throw new HttpError(400, "watchlist_already_exists", "A watchlist named " + str(watchlist, "name") + " exists");
        }
        own.add(watchlist);
        return Res.data(watchlist);
    }

    /** Replaces the watchlist of the path's name with the body (its name included), or adds it. */
    private Res putWatchlist(Req req) {
        JsonArray own = own("watchlists", req);
        JsonObject watchlist = watchlist(req.json());
        JsonObject old = find(own, "name", req.var("name"));
        if (old == null) own.add(watchlist);
        else own.set(own.asList().indexOf(old), watchlist);
        return Res.data(watchlist);
    }

    /** Without include-forex=true currency pairs are left out, and lists holding only them. */
    private Res publicWatchlists(Req req) {
        ApiRoutes.user(state, req);
        boolean forex = "true".equals(req.param("include-forex"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject watchlist : list(publicWatchlists)) {
            JsonArray entries = watchlist.getAsJsonArray("watchlist-entries");
            int before = entries.size();
            if (!forex) entries.asList().removeIf(e -> "Currency Pair".equals(str(e.getAsJsonObject(), "instrument-type")));
            if (before == 0 || !entries.isEmpty()) items.add(watchlist);
        }
        return Res.items(items);
    }

    private Res putPublicWatchlist(Req req) {
        ApiRoutes.user(state, req);
        JsonObject old = find(publicWatchlists, "name", req.var("name"));
        if (old == null) throw new HttpError(404, "record_not_found", "No public watchlist " + req.var("name"));
        JsonObject watchlist = StubState.merge(old, watchlist(req.json()));
        JsonObject body = req.json();
        for (String key : new String[] {"group-name", "order-index"}) if (body.has(key)) watchlist.add(key, body.get(key));
        state.publish("account", "PublicWatchlists", watchlist.deepCopy());
        return Res.data(watchlist);
    }

    private Res createAlert(Req req) {
        JsonArray own = own("quote-alerts", req);
        JsonObject alert = req.json();
        if (!ALERT_FIELDS.contains(String.valueOf(str(alert, "field")))
                || !Set.of(">", "<").contains(String.valueOf(str(alert, "operator")))
                || str(alert, "symbol") == null || threshold(alert) == null) {
            throw new HttpError(400, "validation_error", "An alert needs a field, an operator, a threshold and a symbol");
        }
        alert.addProperty("alert-external-id", StubState.randomToken().substring(0, 16));
        alert.addProperty("created-at", now());
        own.add(alert);
        state.quotes.forEach(q -> check(alert, str(q, "eventType"), q));
        return Res.data(alert);
    }

    private static Double threshold(JsonObject alert) {
        JsonElement numeric = alert.get("threshold-numeric");
        if (numeric != null && numeric.isJsonPrimitive() && numeric.getAsJsonPrimitive().isNumber()) {
            return numeric.getAsDouble();
        }
        try {
            return Double.valueOf(str(alert, "threshold"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Triggers (once) every alert on the event's symbol whose field crosses its threshold. */
    private void onQuote(String channel, String type, JsonObject event) {
        if (!"quotes".equals(channel)) return;
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("quote-alerts").entrySet()) {
            for (JsonElement e : user.getValue().getAsJsonArray()) check(e.getAsJsonObject(), type, event);
        }
    }

    /** Triggers (once) the alert when the event is on its symbol and its field is past its threshold. */
    private void check(JsonObject alert, String type, JsonObject event) {
        String field = str(alert, "field");
        String key = "Trade".equals(type) && "Last".equals(field) ? "price"
                : "Quote".equals(type) && "Bid".equals(field) ? "bidPrice"
                : "Quote".equals(type) && "Ask".equals(field) ? "askPrice" : null;
        if (key == null || alert.has("triggered-at") || !event.has(key)
                || !str(event, "eventSymbol").equals(str(alert, "dx-symbol"))) return;
        double value = event.get(key).getAsDouble();
        double threshold = threshold(alert);
        if (">".equals(str(alert, "operator")) ? value > threshold : value < threshold) {
            alert.addProperty("triggered-at", now());
            state.publish("account", "QuoteAlert", alert.deepCopy());
        }
    }

    /** The requested namespaces of the user's preferences that hold anything. */
    private Res preferences(Req req) {
        JsonObject stored = ownPreferences(req);
        JsonObject data = new JsonObject();
        for (String namespace : req.params("namespaces[]")) {
            if (stored.has(namespace)) data.add(namespace, stored.get(namespace).deepCopy());
        }
        return Res.data(data);
    }

    /** Merges the body into the user's preferences; answers with the namespaces it touched. */
    private Res patchPreferences(Req req) {
        JsonObject stored = ownPreferences(req);
        JsonObject body = req.json();
        deepMerge(stored, body);
        JsonObject data = new JsonObject();
        for (String namespace : body.keySet()) data.add(namespace, stored.get(namespace).deepCopy());
        return Res.data(data);
    }

    private JsonObject ownPreferences(Req req) {
        String username = ApiRoutes.user(state, req);
        JsonObject byUser = seed.getAsJsonObject("preferences");
        if (!byUser.has(username)) byUser.add(username, new JsonObject());
        return byUser.getAsJsonObject(username);
    }

    private static void deepMerge(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (e.getValue().isJsonObject() && target.has(e.getKey()) && target.get(e.getKey()).isJsonObject()) {
                deepMerge(target.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
            } else {
                target.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    /** Sets the channels of the path's group (the body's group name must be the same). */
    private Res putCommunicationPreference(Req req) {
        JsonArray own = own("communication-preferences", req);
        JsonObject body = req.json();
        if (!req.var("group").equals(str(body, "communication-group-name"))) {
            throw new HttpError(400, "validation_error", "communication-group-name does not match the path");
        }
        JsonObject old = find(own, "communication-group-name", req.var("group"));
        if (old == null) own.add(body);
        else StubState.merge(old, body);
        return Res.data(old == null ? body : old);
    }
}
