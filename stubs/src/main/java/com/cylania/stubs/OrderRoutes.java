// Stand-in for the broker's servers (not the real server): orders, complex orders, order status and history, order chains.
package com.cylania.stubs;

import static com.cylania.stubs.StubState.str;

import com.cylania.stubs.StubServer.HttpError;
import com.cylania.stubs.StubServer.Req;
import com.cylania.stubs.StubServer.Res;
import com.cylania.stubs.StubServer.Routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders and complex orders placed, dry-run, edited and cancelled against the state. A working
 * order fills at the quotes of its legs once they reach its price (when placed or edited, and
 * whenever a Quote is put); OCO siblings are then cancelled and OTO children go live, and the
 * account's positions and balances move. Every change is pushed as Order, ComplexOrder, OrderChain,
 * CurrentPosition and AccountBalance events. History and live orders per account and
 * per customer; on the vast host order chains, and the open positions of the open ones, computed
 * from the fills. Order history is seeded from data/orders.json.
 */
final class OrderRoutes {
    static final Set<String> END = Set.of("Filled", "Cancelled", "Rejected", "Expired", "Removed", "Partially Removed");
    private static final ZoneId MARKET = ZoneId.of("America/New_York");
    private static final String[] ENTRY_FIELDS = {"order-type", "time-in-force", "gtc-date", "price", "price-effect",
        "stop-trigger", "value", "value-effect"};

    private final StubState state;
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** By id: {id, account-number, type, trigger-order-id, order-ids, ratio-price-...}. */
    private final Map<String, JsonObject> complexOrders = new LinkedHashMap<>();
    private long nextId = 300001, lastStamp;

    private OrderRoutes(StubState state) {
        this.state = state;
        for (JsonObject seed : StubState.list("orders")) {
            JsonObject order = create(str(seed, "account-number"), seed, str(seed, "at"));
            Map<String, Double> prices = new HashMap<>();
            seed.getAsJsonArray("legs").forEach(l -> prices.put(str(l.getAsJsonObject(), "symbol"),
                    l.getAsJsonObject().has("fill-price") ? l.getAsJsonObject().get("fill-price").getAsDouble() : null));
            if ("Filled".equals(str(seed, "status"))) fill(order, prices, str(seed, "at"));
            else setStatus(order, str(seed, "status"), str(seed, "at"));
        }
        state.listen((channel, type, data) -> {
            // Every Quote event retries each working order with no check of market hours, so
            // orders here fill whenever a quote arrives, while a real broker fills them only
            // during a trading session.
            if ("Quote".equals(type)) new ArrayList<>(orders.values()).forEach(this::tryFill);
        });
    }

    static void register(Map<String, Routes> routes, StubState state) {
        OrderRoutes o = new OrderRoutes(state);
        routes.get("api")
                .post("accounts/{account}/orders", req -> o.place(req, false, true))
                .post("accounts/{account}/orders/force", req -> o.place(req, true, true))
                .post("accounts/{account}/orders/force/cancellation-restricted", req -> o.place(req, true, false))
                .post("accounts/{account}/orders/dry-run", req -> o.dryRun(req, List.of(req.json()), null))
                .post("accounts/{account}/orders/{id}/dry-run", req -> o.dryRun(req, List.of(o.edited(o.order(req), req.json())), null))
                .patch("accounts/{account}/orders/{id}", o::edit)
                .delete("accounts/{account}/orders/{id}", o::cancel)
                .get("accounts/{account}/orders/live", req -> Res.items(o.live(List.of(ApiRoutes.account(state, req)))))
                .get("accounts/{account}/orders", req -> o.history(req, List.of(ApiRoutes.account(state, req))))
                .get("customers/me/orders/live", req -> Res.items(o.live(o.accounts(req))))
                .get("customers/me/orders", req -> o.history(req, o.accounts(req)))
                .post("accounts/{account}/complex-orders", req -> o.placeComplex(req, false))
                .post("accounts/{account}/complex-orders/force", req -> o.placeComplex(req, true))
                .post("accounts/{account}/complex-orders/dry-run", req -> o.dryRun(req, o.entries(req.json()), str(req.json(), "type")))
                .post("accounts/{account}/complex-orders/{id}/dry-run", req -> o.editComplex(req, true))
                .patch("accounts/{account}/complex-orders/{id}", req -> o.editComplex(req, false))
                .delete("accounts/{account}/complex-orders/{id}", o::cancelComplex)
                .get("accounts/{account}/complex-orders/{id}", req -> Res.data(o.render(o.complexOrder(req))))
                .get("customers/me/complex-orders", o::complexOrders);
        routes.get("vast")
                .get("order-chains", o::orderChains)
                .get("order-chains/open-positions", o::openPositions);
    }

    // ---- orders ----

    /** A new order of the account from a request body (legs and entry fields), received at `at`. */
    private JsonObject create(String account, JsonObject body, String at) {
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(nextId++));
        order.addProperty("account-number", account);
        copyEntry(body, order);
        JsonArray legs = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("legs")) {
            JsonObject in = e.getAsJsonObject(), leg = new JsonObject();
            for (String key : new String[] {"symbol", "instrument-type", "action", "quantity"}) leg.add(key, in.get(key));
            leg.add("remaining-quantity", in.get("quantity"));
            leg.add("fills", new JsonArray());
            legs.add(leg);
        }
        order.add("legs", legs);
        order.addProperty("underlying-symbol", underlying(legs.get(0).getAsJsonObject()));
        order.addProperty("received-at", at);
        orders.put(str(order, "id"), order);
        setStatus(order, "Received", at);
        return order;
    }

    private static void copyEntry(JsonObject from, JsonObject to) {
        for (String key : ENTRY_FIELDS) {
            to.remove(key);
            if (from.has(key) && !from.get(key).isJsonNull()) to.add(key, from.get(key));
        }
    }

    private void setStatus(JsonObject order, String status, String at) {
        boolean end = END.contains(status);
        order.addProperty("status", status);
        order.addProperty("cancellable", !end && !order.has("cancellation-restricted"));
        order.addProperty("editable", !end);
        if (end) order.addProperty("terminal-at", at);
        if ("Cancelled".equals(status)) order.addProperty("cancelled-at", at);
        order.addProperty("updated-at", Instant.parse(at).toEpochMilli());
    }

    /** A fresh instant, later than every earlier one, so updated-at always grows. */
    private String now() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return Instant.ofEpochMilli(lastStamp).toString();
    }

    private void publish(JsonObject order) {
        state.publish("account", "Order", order.deepCopy());
    }

    /** Marks a new or edited order Live, then fills it if the market allows, else pushes it. */
    private void route(JsonObject order) {
        // Time-in-force and gtc-date are copied onto the order but never read, so nothing here
        // ever becomes Expired, whereas a real broker expires Day orders at the close.
        setStatus(order, "Live", now());
        if (!tryFill(order)) publish(order);
    }

    /**
     * Fills a Live order when every leg has a quote and its price is met: a market order at once,
     * a limit order when the natural price is no worse than its own, a stop order once the first
     * leg's quote has crossed the trigger. Notional orders are left working.
     */
    private boolean tryFill(JsonObject order) {
        String type = str(order, "order-type");
        // A Notional Market order is never filled in this stub and stays Live until cancelled,
        // unlike a real server, which executes it against the market.
        if (!"Live".equals(str(order, "status")) || "Notional Market".equals(type)) return false;
        Map<String, Double> prices = new HashMap<>();
        for (JsonElement e : order.getAsJsonArray("legs")) {
            Double price = natural(e.getAsJsonObject());
            if (price == null) return false;
            prices.put(str(e.getAsJsonObject(), "symbol"), price);
        }
        JsonObject first = order.getAsJsonArray("legs").get(0).getAsJsonObject();
        if (type.startsWith("Stop")) {
            double trigger = order.get("stop-trigger").getAsDouble(), p = prices.get(str(first, "symbol"));
            if (isBuy(first) ? p < trigger : p > trigger) return false;
        }
        if (type.endsWith("Limit") && naturalCost(order) > limitCost(order)) return false;
        JsonObject fees = check(state.accounts.get(str(order, "account-number")), List.of(entry(order)), null).getAsJsonObject("fee-calculation");
        fill(order, prices, now());
        move(order, prices, fees.get("total-fees").getAsDouble());
        return true;
    }

    /**
     * Moves the account's position in each leg (quantity, direction, average open price) and its cash and
     * buying power by the fill's value and fees, its net liquidating value by the fees; pushes them.
     */
    private void move(JsonObject order, Map<String, Double> prices, double fees) {
        String account = str(order, "account-number");
        double value = 0;
        for (JsonElement e : order.getAsJsonArray("legs")) {
            JsonObject leg = e.getAsJsonObject();
            JsonObject position = state.positionsOf(account).stream().filter(p -> str(leg, "symbol").equals(str(p, "symbol"))).findFirst().orElseGet(() -> {
                JsonObject p = new JsonObject();
                p.addProperty("account-number", account);
                for (String key : new String[] {"symbol", "instrument-type"}) p.add(key, leg.get(key));
                p.addProperty("underlying-symbol", underlying(leg));
                p.addProperty("multiplier", isOption(leg) ? 100 : 1);
                p.addProperty("quantity", "0");
                p.addProperty("average-open-price", 0);
                p.addProperty("close-price", prices.get(str(leg, "symbol")));
                p.addProperty("created-at", now());
                return p;
            });
            double held = Math.abs(position.get("quantity").getAsDouble()) * ("Short".equals(str(position, "quantity-direction")) ? -1 : 1);
            double q = (isBuy(leg) ? 1 : -1) * qty(leg), after = held + q, price = prices.get(str(leg, "symbol"));
            double average = position.get("average-open-price").getAsDouble();
            // Adding averages the price in, reducing keeps it, turning the position over starts at the fill price.
            average = after == 0 ? 0 : held * after <= 0 ? price : Math.abs(after) > Math.abs(held) ? (Math.abs(held) * average + Math.abs(q) * price) / Math.abs(after) : average;
            position.addProperty("quantity", BigDecimal.valueOf(after).stripTrailingZeros().toPlainString());
            position.addProperty("quantity-direction", after > 0 ? "Long" : after < 0 ? "Short" : "Zero");
            position.addProperty("average-open-price", average);
            state.putPosition(position);
            value += q * price * (isOption(leg) ? 100 : 1);
        }
        JsonObject balance = state.balances.get(account), changes = new JsonObject();
        for (String key : new String[] {"cash-balance", "equity-buying-power", "derivative-buying-power", "net-liquidating-value"}) {
            double moved = balance.get(key).getAsDouble() - fees - (key.startsWith("net") ? 0 : value);
            changes.addProperty(key, Math.round(moved * 100) / 100.0);
        }
        state.updateBalance(account, changes);
    }

    /** Fills every leg's remaining quantity at its price, then applies and pushes the consequences. */
    private void fill(JsonObject order, Map<String, Double> prices, String at) {
        int n = 0;
        // Each leg gets exactly one fill for its whole remaining quantity, so an order here never
        // fills in part, as a real market order or limit order can.
        for (JsonElement e : order.getAsJsonArray("legs")) {
            JsonObject leg = e.getAsJsonObject(), fill = new JsonObject();
            fill.addProperty("fill-id", str(order, "id") + "-" + n++);
            fill.addProperty("fill-price", prices.get(str(leg, "symbol")));
            fill.add("quantity", leg.get("remaining-quantity"));
            fill.addProperty("filled-at", at);
            leg.getAsJsonArray("fills").add(fill);
            leg.addProperty("remaining-quantity", "0");
        }
        setStatus(order, "Filled", at);
        publish(order);
        JsonObject complex = complexOrders.get(str(order, "complex-order-id"));
        if (complex != null) {
            String tag = str(order, "complex-order-tag");
            for (JsonElement id : complex.getAsJsonArray("order-ids")) {
                JsonObject other = orders.get(id.getAsString());
                if (tag.endsWith("::trigger-order") && "Contingent".equals(str(other, "status"))) route(other);
                else if (tag.contains("::oco-") && other != order && !END.contains(str(other, "status"))) {
                    setStatus(other, "Cancelled", now());
                    publish(other);
                }
            }
            state.publish("account", "ComplexOrder", render(complex));
        }
        String account = str(order, "account-number");
        for (Chain chain : chains(account)) {
            if (chain.orderIds.contains(str(order, "id"))) state.publish("account", "OrderChain", chain.json(account));
        }
    }

    /** The order of the path, which must belong to the account of the path. */
    private JsonObject order(Req req) {
        ApiRoutes.account(state, req);
        JsonObject order = orders.get(req.var("id"));
        if (order == null || !req.var("account").equals(str(order, "account-number"))) {
            throw new HttpError(404, "record_not_found", "No order " + req.var("id"));
        }
        return order;
    }

    /** The working legs and entry fields of an order as a request body. */
    private static JsonObject entry(JsonObject order) {
        JsonObject body = new JsonObject();
        copyEntry(order, body);
        JsonArray legs = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("legs")) {
            JsonObject leg = e.getAsJsonObject().deepCopy();
            if (leg.has("remaining-quantity")) leg.add("quantity", leg.get("remaining-quantity"));
            legs.add(leg);
        }
        body.add("legs", legs);
        return body;
    }

    /** An edit of a working order: its legs with the edit's entry fields. */
    private JsonObject edited(JsonObject order, JsonObject edit) {
        if (END.contains(str(order, "status"))) {
            throw new HttpError(422, "order_not_editable", "Order " + str(order, "id") + " is " + str(order, "status") + " and can no longer be edited");
        }
        JsonObject body = entry(order);
        copyEntry(edit, body);
        return body;
    }

    private Res place(Req req, boolean force, boolean cancellable) {
        JsonObject account = ApiRoutes.account(state, req), body = req.json();
        JsonObject check = check(account, List.of(body), null);
        Res refused = refusal(check, force);
        if (refused != null) return refused;
        JsonObject order = create(req.var("account"), body, now());
        if (!cancellable) order.addProperty("cancellation-restricted", true);
        route(order);
        check.add("order", order.deepCopy());
        return Res.data(check);
    }

    private Res edit(Req req) {
        JsonObject order = order(req), body = edited(order, req.json());
        Res refused = refusal(check(ApiRoutes.account(state, req), List.of(body), null), true);
        if (refused != null) return refused;
        copyEntry(body, order);
        route(order);
        return Res.data(order.deepCopy());
    }

    private Res cancel(Req req) {
        JsonObject order = order(req);
        if (!order.get("cancellable").getAsBoolean()) {
            throw new HttpError(422, "order_not_cancellable", "Order " + str(order, "id") + " can not be cancelled (" + str(order, "status") + ")");
        }
        setStatus(order, "Cancelled", now());
        publish(order);
        JsonObject complex = complexOrders.get(str(order, "complex-order-id"));
        if (complex != null) state.publish("account", "ComplexOrder", render(complex));
        return Res.data(order.deepCopy());
    }

    /** Orders still working, or that ended today. */
    private List<JsonObject> live(List<JsonObject> accounts) {
        LocalDate today = LocalDate.now(MARKET);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject order : orders.values()) {
            if (owned(accounts, order) && (!END.contains(str(order, "status"))
                    || Instant.ofEpochMilli(order.get("updated-at").getAsLong()).atZone(MARKET).toLocalDate().equals(today))) {
                items.add(order.deepCopy());
            }
        }
        return items;
    }

    /** Newest first, filtered by received-at window, underlying symbol and status[], paged. */
    private Res history(Req req, List<JsonObject> accounts) {
        Instant from = instant(req.param("start-at")), to = instant(req.param("end-at"));
        String underlying = req.param("underlying-symbol");
        List<String> statuses = req.params("status[]");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject order : orders.values()) {
            Instant at = Instant.parse(str(order, "received-at"));
            if (owned(accounts, order) && (from == null || !at.isBefore(from)) && (to == null || !at.isAfter(to))
                    && (underlying == null || underlying.equals(str(order, "underlying-symbol")))
                    && (statuses.isEmpty() || statuses.contains(str(order, "status")))) {
                items.add(order);
            }
        }
        items.sort(Comparator.comparing((JsonObject o) -> instant(str(o, "received-at"))).thenComparing(o -> Long.parseLong(str(o, "id"))).reversed());
        int per = req.param("per-page") == null ? 10 : Integer.parseInt(req.param("per-page"));
        int page = req.param("page-offset") == null ? 0 : Integer.parseInt(req.param("page-offset"));
        int start = Math.min(page * per, items.size()), end = Math.min(start + per, items.size());
        List<JsonObject> pageItems = new ArrayList<>();
        items.subList(start, end).forEach(o -> pageItems.add(o.deepCopy()));
        JsonObject body = new JsonObject(), data = new JsonObject();
        data.add("items", StubState.array(pageItems));
        body.add("data", data);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("per-page", per);
        pagination.addProperty("page-offset", page);
        pagination.addProperty("item-offset", start);
        pagination.addProperty("total-items", items.size());
        pagination.addProperty("total-pages", (items.size() + per - 1) / per);
        pagination.addProperty("current-item-count", end - start);
        body.add("pagination", pagination);
        return Res.json(200, body);
    }

    private static Instant instant(String iso) {
        return iso == null ? null : Instant.parse(iso);
    }

    /** The account entries named by account-numbers[] (all of the customer's without it); each must be the customer's. */
    private List<JsonObject> accounts(Req req) {
        List<JsonObject> own = state.accountsOf(ApiRoutes.user(state, req)), result = new ArrayList<>();
        List<String> wanted = req.params("account-numbers[]");
        for (JsonObject entry : own) {
            if (wanted.isEmpty() || wanted.contains(number(entry))) result.add(entry);
        }
        if (result.size() < wanted.size()) throw new HttpError(404, "record_not_found", "No account among " + wanted);
        return result;
    }

    private static String number(JsonObject entry) {
        return str(entry.getAsJsonObject("account"), "account-number");
    }

    private static boolean owned(List<JsonObject> accounts, JsonObject item) {
        return accounts.stream().anyMatch(entry -> number(entry).equals(str(item, "account-number")));
    }

    // ---- prices, buying power, fees ----

    private static boolean isBuy(JsonObject leg) {
        return str(leg, "action").startsWith("Buy");
    }

    private static boolean isOption(JsonObject leg) {
        return str(leg, "instrument-type").endsWith("Option");
    }

    private static double qty(JsonObject leg) {
        return Double.parseDouble(str(leg, "quantity"));
    }

    /** OCC option symbols start with the root padded to six characters. */
    private static String underlying(JsonObject leg) {
        String symbol = str(leg, "symbol");
        return isOption(leg) ? symbol.substring(0, Math.min(6, symbol.length())).trim() : symbol;
    }

    /** The side of the quote a leg trades against: the ask to buy, the bid to sell; null without a quote. */
    private Double natural(JsonObject leg) {
        for (JsonObject q : state.quotes) {
            if ("Quote".equals(str(q, "eventType")) && str(leg, "symbol").equals(str(q, "eventSymbol"))) {
                return q.get(isBuy(leg) ? "askPrice" : "bidPrice").getAsDouble();
            }
        }
        return null;
    }

    /** Dollars paid (negative: received) at the natural prices; null when a leg has no quote. */
    private Double naturalCost(JsonObject order) {
        double cost = 0;
        for (JsonElement e : order.getAsJsonArray("legs")) {
            JsonObject leg = e.getAsJsonObject();
            Double price = natural(leg);
            if (price == null) return null;
            cost += (isBuy(leg) ? price : -price) * qty(leg) * (isOption(leg) ? 100 : 1);
        }
        return cost;
    }

    /** Dollars paid (negative: received) at the order's price: price x units (gcd of leg quantities) x multiplier. */
    private static double limitCost(JsonObject order) {
        double units = 0;
        int multiplier = 1;
        for (JsonElement e : order.getAsJsonArray("legs")) {
            units = gcd(units, qty(e.getAsJsonObject()));
            if (isOption(e.getAsJsonObject())) multiplier = 100;
        }
        return ("Credit".equals(str(order, "price-effect")) ? -1 : 1) * order.get("price").getAsDouble() * units * multiplier;
    }

    private static double gcd(double a, double b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    private static void problem(JsonArray list, String code, String message) {
        JsonObject p = new JsonObject();
        p.addProperty("code", code);
        p.addProperty("message", message);
        list.add(p);
    }

    private static void cost(JsonObject target, String key, double amount) {
        target.addProperty(key, Math.round(Math.abs(amount) * 100) / 100.0);
        target.addProperty(key + "-effect", amount > 0.0001 ? "Debit" : amount < -0.0001 ? "Credit" : "None");
    }

    /**
     * The dry-run of orders of the account (for OTO and OTOCO the trigger order first):
     * buying-power effect (all of them for PAIRS, the dearest for OCO, the trigger plus the
     * dearest waiting one for OTO and OTOCO), fees (per option contract $1 commission to open, at
     * most $10 a leg, $0.10 clearing, $0.02 regulatory on sells), warnings (a limit price more
     * than 5% through the market) and errors (quantity, missing quote, closing-only account,
     * buying power).
     */
    private JsonObject check(JsonObject account, List<JsonObject> bodies, String complexType) {
        JsonArray warnings = new JsonArray(), errors = new JsonArray();
        boolean options = false, closingOnly = account.getAsJsonObject("trading-status").get("is-closing-only").getAsBoolean();
        double commission = 0, clearing = 0, regulatory = 0;
        List<Double> costs = new ArrayList<>();
        for (JsonObject body : bodies) {
            boolean notional = body.has("value");
            for (JsonElement e : body.getAsJsonArray("legs")) {
                JsonObject leg = e.getAsJsonObject();
                double q = notional ? 0 : qty(leg);
                if (q <= 0 && !notional) problem(errors, "invalid_quantity", "Quantity of " + str(leg, "symbol") + " must be positive");
                if (closingOnly && str(leg, "action").endsWith("to Open")) problem(errors, "closing_only", "This account may only close positions");
                if (isOption(leg)) {
                    options = true;
                    commission += str(leg, "action").endsWith("to Open") ? Math.min(q, 10) : 0;
                    clearing += 0.10 * q;
                    regulatory += isBuy(leg) ? 0 : 0.02 * q;
                }
            }
            Double natural = notional ? null : naturalCost(body);
            if (body.has("price")) {
                costs.add(limitCost(body));
                if (natural != null && limitCost(body) - natural > 0.05 * Math.abs(natural)) {
                    problem(warnings, "price_away_from_market", "The price of this " + str(body, "order-type") + " order is more than 5% through the market");
                }
            } else if (notional) {
                costs.add(("Credit".equals(str(body, "value-effect")) ? -1 : 1) * body.get("value").getAsDouble());
            } else if (natural == null) {
                problem(errors, "quote_unavailable", "No quote for a leg of this market order");
            } else {
                costs.add(natural);
            }
        }
        double impact = costs.isEmpty() ? 0 : costs.get(0);
        if ("PAIRS".equals(complexType)) {
            impact = costs.stream().mapToDouble(c -> c).sum();
        } else if (complexType != null) {
            // Orders waiting on a trigger add their cost, never their credit, to the trigger's.
            boolean trigger = complexType.startsWith("OTO");
            double dearest = costs.stream().skip(trigger ? 1 : 0).mapToDouble(c -> c).max().orElse(0);
            impact = trigger ? impact + Math.max(dearest, 0) : dearest;
        }
        JsonObject balance = state.balances.get(number(account)), bp = new JsonObject();
        double current = balance.get(options ? "derivative-buying-power" : "equity-buying-power").getAsDouble();
        if (impact > current) problem(errors, "insufficient_buying_power", "This order needs " + impact + " of buying power, " + current + " is available");
        bp.addProperty("current-buying-power", current);
        bp.addProperty("new-buying-power", Math.round((current - impact) * 100) / 100.0);
        cost(bp, "impact", impact);
        bp.add("effect", bp.remove("impact-effect"));
        JsonObject fees = new JsonObject();
        cost(fees, "commission", commission);
        cost(fees, "clearing-fees", clearing);
        cost(fees, "regulatory-fees", regulatory);
        cost(fees, "proprietary-index-option-fees", 0);
        cost(fees, "total-fees", commission + clearing + regulatory);
        JsonObject data = new JsonObject();
        data.add("buying-power-effect", bp);
        data.add("fee-calculation", fees);
        data.add("warnings", warnings);
        data.add("errors", errors);
        return data;
    }

    /**
     * Refuses on errors, and on warnings unless forced: 422 preflight_check_failure listing them,
     * with the dry-run as data.
     */
    private static Res refusal(JsonObject check, boolean force) {
        JsonArray errors = check.remove("errors").getAsJsonArray();
        if (!force) errors.addAll(check.getAsJsonArray("warnings"));
        if (errors.isEmpty()) return null;
        JsonObject error = new JsonObject(), body = new JsonObject();
        error.addProperty("code", "preflight_check_failure");
        error.addProperty("message", "One or more preflight checks failed");
        error.add("errors", errors);
        body.add("error", error);
        body.add("data", check);
        return Res.json(422, body);
    }

    private Res dryRun(Req req, List<JsonObject> bodies, String complexType) {
        JsonObject check = check(ApiRoutes.account(state, req), bodies, complexType);
        Res refused = refusal(check, true);
        return refused != null ? refused : Res.data(check);
    }

    // ---- complex orders ----

    /** The request's trigger order (if any) and orders, as bodies. */
    private List<JsonObject> entries(JsonObject body) {
        List<JsonObject> bodies = new ArrayList<>();
        if (body.has("trigger-order") && !body.get("trigger-order").isJsonNull()) bodies.add(body.getAsJsonObject("trigger-order"));
        body.getAsJsonArray("orders").forEach(e -> bodies.add(e.getAsJsonObject()));
        return bodies;
    }

    private Res placeComplex(Req req, boolean force) {
        JsonObject account = ApiRoutes.account(state, req), body = req.json();
        String type = str(body, "type");
        JsonObject check = check(account, entries(body), type);
        Res refused = refusal(check, force);
        if (refused != null) return refused;
        JsonObject complex = new JsonObject();
        complex.addProperty("id", String.valueOf(nextId++));
        complex.addProperty("account-number", req.var("account"));
        complex.addProperty("type", type);
        ratio(body, complex);
        JsonArray ids = new JsonArray();
        complex.add("order-ids", ids);
        complexOrders.put(str(complex, "id"), complex);
        String at = now();
        List<JsonObject> created = new ArrayList<>();
        boolean trigger = body.has("trigger-order") && !body.get("trigger-order").isJsonNull();
        int n = 0;
        for (JsonObject entry : entries(body)) {
            JsonObject order = create(req.var("account"), entry, at);
            String tag = trigger && created.isEmpty() ? "trigger-order" : type.endsWith("OCO") ? "oco-" + ++n + "-order" : "order";
            order.addProperty("complex-order-id", str(complex, "id"));
            order.addProperty("complex-order-tag", type + "::" + tag);
            if (tag.equals("trigger-order")) complex.addProperty("trigger-order-id", str(order, "id"));
            ids.add(str(order, "id"));
            created.add(order);
        }
        for (JsonObject order : created) {
            if (trigger && order != created.get(0)) {
                setStatus(order, "Contingent", at);
                publish(order);
            } else if ("Received".equals(str(order, "status"))) {
                route(order);
            }
        }
        state.publish("account", "ComplexOrder", render(complex));
        check.add("complex-order", render(complex));
        return Res.data(check);
    }

    private static void ratio(JsonObject from, JsonObject to) {
        for (String key : new String[] {"ratio-price-threshold", "ratio-price-is-threshold-based-on-notional", "ratio-price-comparator"}) {
            if (from.has(key)) to.add(key, from.get(key));
        }
    }

    /** The complex order with its trigger order and orders as they are now. */
    private JsonObject render(JsonObject complex) {
        JsonObject out = complex.deepCopy();
        out.remove("order-ids");
        out.remove("trigger-order-id");
        JsonArray list = new JsonArray();
        for (JsonElement id : complex.getAsJsonArray("order-ids")) {
            if (id.getAsString().equals(str(complex, "trigger-order-id"))) out.add("trigger-order", orders.get(id.getAsString()).deepCopy());
            else list.add(orders.get(id.getAsString()).deepCopy());
        }
        out.add("orders", list);
        return out;
    }

    private List<JsonObject> members(JsonObject complex) {
        List<JsonObject> list = new ArrayList<>();
        complex.getAsJsonArray("order-ids").forEach(id -> list.add(orders.get(id.getAsString())));
        return list;
    }

    private JsonObject complexOrder(Req req) {
        ApiRoutes.account(state, req);
        JsonObject complex = complexOrders.get(req.var("id"));
        if (complex == null || !req.var("account").equals(str(complex, "account-number"))) {
            throw new HttpError(404, "record_not_found", "No complex order " + req.var("id"));
        }
        return complex;
    }

    /** Only the ratio threshold of a working PAIRS order can change; dryRun checks it without saving. */
    private Res editComplex(Req req, boolean dryRun) {
        JsonObject complex = complexOrder(req), body = req.json();
        List<JsonObject> working = new ArrayList<>();
        members(complex).stream().filter(o -> !END.contains(str(o, "status"))).forEach(o -> working.add(entry(o)));
        if (!"PAIRS".equals(str(complex, "type")) || working.isEmpty()) {
            throw new HttpError(422, "complex_order_not_editable", "Only the ratio of a working PAIRS order can be edited");
        }
        if (dryRun) return dryRun(req, working, "PAIRS");
        ratio(body, complex);
        JsonObject rendered = render(complex);
        state.publish("account", "ComplexOrder", rendered);
        return Res.data(rendered);
    }

    private Res cancelComplex(Req req) {
        JsonObject complex = complexOrder(req);
        List<JsonObject> working = new ArrayList<>(members(complex));
        working.removeIf(o -> END.contains(str(o, "status")));
        if (working.isEmpty()) throw new HttpError(422, "complex_order_not_cancellable", "Every order of complex order " + str(complex, "id") + " has ended");
        String at = now();
        for (JsonObject order : working) {
            setStatus(order, "Cancelled", at);
            publish(order);
        }
        JsonObject rendered = render(complex);
        state.publish("account", "ComplexOrder", rendered);
        return Res.data(rendered);
    }

    /** The complex orders named by ids[], or without ids the ones with an order live today. */
    private Res complexOrders(Req req) {
        List<JsonObject> accounts = accounts(req), items = new ArrayList<>();
        List<String> ids = req.params("ids[]");
        List<JsonObject> live = live(accounts);
        for (JsonObject complex : complexOrders.values()) {
            boolean wanted = ids.isEmpty() ? live.stream().anyMatch(o -> str(complex, "id").equals(str(o, "complex-order-id"))) : ids.contains(str(complex, "id"));
            if (owned(accounts, complex) && wanted) items.add(render(complex));
        }
        return Res.items(items);
    }

    // ---- vast: order chains ----

    /** One order chain: the filled orders of one underlying from a flat position until flat again. */
    private final class Chain {
        final List<JsonObject> nodes = new ArrayList<>();
        final List<String> orderIds = new ArrayList<>();
        final Map<String, Double> position = new LinkedHashMap<>();
        final Map<String, String> types = new HashMap<>();
        String id, underlying, description, opened, last;
        double cost, opening, closing, fees, commissions;
        int rolls;
        long daysToExpiration = -1;

        boolean open() {
            return position.values().stream().anyMatch(q -> Math.abs(q) > 1e-9);
        }

        void add(JsonObject order) {
            String at = str(order, "terminal-at");
            if (id == null) {
                id = "C" + str(order, "id");
                underlying = str(order, "underlying-symbol");
                opened = at;
            }
            last = at;
            orderIds.add(str(order, "id"));
            double orderCost = 0, units = 0, orderFees = 0;
            int fillCount = 0;
            boolean opens = false, closes = false;
            List<String> parts = new ArrayList<>();
            JsonArray legs = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("legs")) {
                JsonObject leg = e.getAsJsonObject(), node = new JsonObject();
                String symbol = str(leg, "symbol"), action = str(leg, "action");
                double q = qty(leg), multiplier = isOption(leg) ? 100 : 1;
                for (JsonElement f : leg.getAsJsonArray("fills")) {
                    double price = f.getAsJsonObject().get("fill-price").getAsDouble();
                    double dollars = (isBuy(leg) ? 1 : -1) * price * q * multiplier;
                    orderCost += dollars;
                    if (action.endsWith("to Open")) opening += dollars;
                    else closing += dollars;
                    fillCount++;
                    parts.add((isBuy(leg) ? "Bought " : "Sold ") + str(leg, "quantity") + " " + symbol + " @ " + String.format("%.2f", price));
                }
                opens |= action.endsWith("to Open");
                closes |= action.endsWith("to Close");
                if (isOption(leg)) {
                    commissions += action.endsWith("to Open") ? Math.min(q, 10) : 0;
                    orderFees += 0.10 * q + (isBuy(leg) ? 0 : 0.02 * q);
                    LocalDate expiry = LocalDate.parse("20" + symbol.substring(6, 12), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
                    long days = ChronoUnit.DAYS.between(Instant.parse(opened).atZone(MARKET).toLocalDate(), expiry);
                    daysToExpiration = daysToExpiration < 0 ? days : Math.min(daysToExpiration, days);
                }
                position.merge(symbol, (isBuy(leg) ? q : -q), Double::sum);
                types.put(symbol, str(leg, "instrument-type"));
                units = gcd(units, q);
                for (String key : new String[] {"symbol", "instrument-type", "action"}) node.add(key, leg.get(key));
                node.addProperty("fill-quantity", str(leg, "quantity"));
                node.addProperty("order-quantity", str(leg, "quantity"));
                legs.add(node);
            }
            if (description == null) description = String.join(", ", parts);
            cost += orderCost;
            fees += orderFees;
            rolls += opens && closes ? 1 : 0;
            JsonObject node = new JsonObject();
            node.addProperty("id", str(order, "id"));
            node.addProperty("node-type", "order");
            node.addProperty("account-number", str(order, "account-number"));
            node.addProperty("description", String.join(", ", parts));
            node.addProperty("occurred-at", at);
            OrderRoutes.cost(node, "total-fees", orderFees);
            OrderRoutes.cost(node, "total-fill-cost", orderCost);
            OrderRoutes.cost(node, "fill-cost-per-quantity", orderCost / units);
            node.addProperty("gcd-quantity", units);
            node.addProperty("order-fill-count", fillCount);
            node.addProperty("roll", opens && closes);
            node.add("legs", legs);
            nodes.add(0, node);
        }

        /** As the vast host sends it: summary, lite-nodes (newest first) and computed-data. */
        JsonObject json(String account) {
            boolean open = open();
            double realized = open ? 0 : -cost, withFees = open ? 0 : realized - fees - commissions, gcdOpen = 0;
            for (double q : position.values()) gcdOpen = gcd(gcdOpen, Math.abs(q));
            JsonObject chain = new JsonObject(), data = new JsonObject();
            chain.addProperty("id", id);
            chain.addProperty("account-number", account);
            chain.addProperty("underlying-symbol", underlying);
            chain.addProperty("description", description);
            chain.addProperty("nodes-size", nodes.size());
            chain.add("lite-nodes", StubState.array(nodes));
            data.addProperty("open", open);
            data.addProperty("updated-at", last);
            cost(data, "total-fees", fees);
            cost(data, "total-commissions", commissions);
            cost(data, "realized-gain", -realized);
            cost(data, "realized-gain-with-fees", -withFees);
            data.addProperty("winner-realized-and-closed", !open && realized > 0);
            data.addProperty("winner-realized", realized > 0);
            data.addProperty("winner-realized-with-fees", withFees > 0);
            data.addProperty("roll-count", rolls);
            data.addProperty("opened-at", opened);
            if (!open) data.addProperty("closed-at", last);
            data.addProperty("last-occurred-at", last);
            data.addProperty("started-at-days-to-expiration", Math.max(daysToExpiration, 0));
            data.addProperty("duration", (Instant.parse(last).toEpochMilli() - Instant.parse(opened).toEpochMilli()) / 1000);
            cost(data, "total-opening-cost", opening);
            cost(data, "total-closing-cost", closing);
            cost(data, "total-cost", cost);
            data.addProperty("gcd-open-quantity", gcdOpen);
            data.addProperty("fees-missing", false);
            chain.add("computed-data", data);
            return chain;
        }
    }

    /** The account's chains, from its filled orders in the order they filled. */
    private List<Chain> chains(String account) {
        List<JsonObject> filled = new ArrayList<>();
        orders.values().stream().filter(o -> account.equals(str(o, "account-number")) && "Filled".equals(str(o, "status"))).forEach(filled::add);
        filled.sort(Comparator.comparing(o -> instant(str(o, "terminal-at"))));
        Map<String, Chain> open = new HashMap<>();
        List<Chain> result = new ArrayList<>();
        for (JsonObject order : filled) {
            Chain chain = open.computeIfAbsent(str(order, "underlying-symbol"), u -> {
                Chain c = new Chain();
                result.add(c);
                return c;
            });
            chain.add(order);
            if (!chain.open()) open.remove(chain.underlying);
        }
        return result;
    }

    /**
     * Chains of the accounts, newest last-occurred-at first, filtered by underlying-symbols[],
     * window, all-open, and winner/open unless deferred to the front end; after the cursor
     * (last-timestamp, last-id); per-page of them.
     */
    private Res orderChains(Req req) {
        List<String> underlyings = req.params("underlying-symbols[]");
        boolean defer = "true".equals(req.param("defer-open-winner-loser-filtering-to-frontend"));
        String winner = defer ? null : req.param("winner"), open = defer ? null : req.param("open");
        boolean allOpen = "true".equals(req.param("all-open"));
        Instant from = instant(req.param("start-at")), to = instant(req.param("end-at")), cursor = instant(req.param("last-timestamp"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject entry : accounts(req)) {
            for (Chain chain : chains(number(entry))) {
                JsonObject json = chain.json(number(entry)), data = json.getAsJsonObject("computed-data");
                Instant last = Instant.parse(chain.last);
                if ((underlyings.isEmpty() || underlyings.contains(chain.underlying)) && (!allOpen || chain.open())
                        && (winner == null || winner.equals(String.valueOf(data.get("winner-realized").getAsBoolean())))
                        && (open == null || open.equals(String.valueOf(chain.open())))
                        && (from == null || !last.isBefore(from)) && (to == null || !last.isAfter(to))
                        && (cursor == null || last.isBefore(cursor) || last.equals(cursor) && chain.id.compareTo(req.param("last-id")) < 0)) {
                    items.add(json);
                }
            }
        }
        items.sort(Comparator.comparing((JsonObject c) -> instant(str(c.getAsJsonObject("computed-data"), "last-occurred-at"))).thenComparing(c -> str(c, "id")).reversed());
        int per = req.param("per-page") == null ? 50 : Integer.parseInt(req.param("per-page"));
        return Res.items(items.subList(0, Math.min(Math.max(per, 0), items.size())));
    }
    /** Per open chain of the accounts, its open positions node: entries with the statistics of the chain. */
    private Res openPositions(Req req) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject entry : accounts(req)) {
            for (Chain chain : chains(number(entry))) {
                if (!chain.open()) continue;
                JsonObject item = chain.json(number(entry)).getAsJsonObject("computed-data");
                item.addProperty("id", "P" + chain.id);
                item.addProperty("order-chain-id", chain.id);
                item.addProperty("account-number", number(entry));
                item.addProperty("description", chain.description);
                JsonArray entries = new JsonArray();
                chain.position.forEach((symbol, q) -> {
                    if (Math.abs(q) < 1e-9) return;
                    JsonObject position = new JsonObject();
                    position.addProperty("symbol", symbol);
                    position.addProperty("instrument-type", chain.types.get(symbol));
                    position.addProperty("quantity", String.valueOf(Math.abs(q)));
                    position.addProperty("quantity-type", q > 0 ? "Long" : "Short");
                    entries.add(position);
                });
                item.add("entries", entries);
                items.add(item);
            }
        }
        return Res.items(items);
    }
}
