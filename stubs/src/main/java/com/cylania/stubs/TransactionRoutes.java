// Stand-in for the broker's servers (not the real server): transactions, the journal, recurring investments.
package com.cylania.stubs;

import static com.cylania.stubs.StubState.str;

import com.cylania.stubs.StubServer.Req;
import com.cylania.stubs.StubServer.Res;
import com.cylania.stubs.StubServer.Routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * An account's transactions (filtered by type, sub-type, time, symbol and instrument type, newest
 * first, page by page), the user's journal entries, and recurring investments with their dry runs.
 * Seeded from data/transactions.json; journal and recurring-investment writes change the state.
 */
final class TransactionRoutes {
    /** Page size of a request that names none. */
    static final int PER_PAGE = 10;
    private static final ZoneId MARKET = ZoneId.of("America/New_York");
    private static final List<String> FREQUENCIES = List.of("Weekly", "Biweekly", "Monthly");
    private static final List<String> FUNDING_METHODS = List.of("Buying Power", "ACH Deposit");
    private static final List<String> STATUSES = List.of("Active", "Paused", "Cancelled");
    /** What a recurring-investment write may set; the rest comes from the path or the server. */
    private static final List<String> PLAN_FIELDS = List.of("amount", "frequency", "funding-method", "symbol",
            "instrument-type", "status", "start-date");
    private static final Comparator<JsonObject> NEWEST_FIRST =
            Comparator.comparing((JsonObject o) -> Instant.parse(str(o, o.has("executed-at") ? "executed-at" : "created-at"))).reversed();

    private TransactionRoutes() {
    }

    static void register(Map<String, Routes> routes, StubState state) {
        // Transactions, journal entries and recurring investments live only in these lists, read
        // from the seed once when the routes are registered; writes change them in memory and
        // nothing outlives the process.
        JsonObject seed = StubState.seed("transactions").getAsJsonObject();
        List<JsonObject> transactions = StubState.objects(seed.getAsJsonArray("transactions"));
        Map<String, List<JsonObject>> journal = new HashMap<>();
        seed.getAsJsonObject("journal-entries").entrySet().forEach(e -> journal.put(e.getKey(), StubState.objects(e.getValue().getAsJsonArray())));
        List<JsonObject> plans = StubState.objects(seed.getAsJsonArray("recurring-investments"));
        routes.get("api")
                .get("accounts/{account}/transactions", req -> {
                    ApiRoutes.account(state, req);
                    List<String> types = req.params("types[]");
                    types.addAll(req.params("type"));
                    List<String> subTypes = req.params("sub-type[]");
                    Instant start = instant(req.param("start-at")), end = instant(req.param("end-at"));
                    return page(transactions.stream().filter(t -> req.var("account").equals(str(t, "account-number"))
                            && (types.isEmpty() || types.contains(str(t, "transaction-type")))
                            && (subTypes.isEmpty() || subTypes.contains(str(t, "transaction-sub-type")))
                            && (start == null || !Instant.parse(str(t, "executed-at")).isBefore(start))
                            && (end == null || !Instant.parse(str(t, "executed-at")).isAfter(end))
                            && matches(t, "underlying-symbol", req.param("underlying-symbol"))
                            && matches(t, "underlying-symbol", req.param("futures-symbol"))
                            && matches(t, "instrument-type", req.param("instrument-type"))), req);
                })
                .get("journal-entries", req -> {
                    String tag = req.param("tag");
                    return page(entries(journal, state, req).stream().filter(e -> tag == null || hasTag(e, tag)), req);
                })
                .post("journal-entries", req -> {
                    JsonObject entry = journalFields(new JsonObject(), req.json());
                    entry.addProperty("id", nextId(journal.values().stream().flatMap(List::stream).collect(Collectors.toList())));
                    entry.addProperty("created-at", now());
                    entry.addProperty("updated-at", now());
                    entries(journal, state, req).add(entry);
                    return Res.data(entry);
                })
                .put("journal-entries/{id}", req -> {
                    JsonObject entry = journalFields(find(entries(journal, state, req), req), req.json());
                    entry.addProperty("updated-at", now());
                    return Res.data(entry);
                })
                .delete("journal-entries/{id}", req -> {
                    JsonObject entry = find(entries(journal, state, req), req);
                    entries(journal, state, req).remove(entry);
                    return Res.data(entry);
                })
                .get("customers/me/recurring-investments", req -> {
                    Set<String> own = state.accountsOf(ApiRoutes.user(state, req)).stream()
                            .map(e -> str(e.getAsJsonObject("account"), "account-number")).collect(Collectors.toSet());
                    return page(plans.stream().filter(p -> own.contains(str(p, "account-number"))).map(TransactionRoutes::view), req);
                })
                .get("accounts/{account}/recurring-investments", req -> {
                    ApiRoutes.account(state, req);
                    return page(plans.stream().filter(p -> req.var("account").equals(str(p, "account-number"))).map(TransactionRoutes::view), req);
                })
                .post("accounts/{account}/recurring-investments/dry-run", req -> plan(state, req, plans, null, true))
                .post("accounts/{account}/recurring-investments", req -> plan(state, req, plans, null, false))
                .patch("accounts/{account}/recurring-investments/{id}/dry-run", req -> plan(state, req, plans, find(plans, req), true))
                .put("accounts/{account}/recurring-investments/{id}", req -> plan(state, req, plans, find(plans, req), false));
    }

    /**
     * Applies the request's fields to a copy of stored (a new plan when null) and checks the result:
     * 422 with the plan and one error per failed check, else the plan with its next trade
     * date. A dry run stops there; otherwise the plan is created or stored is changed.
     */
    private static Res plan(StubState state, Req req, List<JsonObject> plans, JsonObject stored, boolean dryRun) {
        ApiRoutes.account(state, req);
        JsonObject plan = stored == null ? new JsonObject() : stored.deepCopy();
        JsonObject changes = req.json();
        for (String key : PLAN_FIELDS) {
            if (changes.has(key) && !changes.get(key).isJsonNull()) plan.add(key, changes.get(key));
        }
        plan.addProperty("account-number", req.var("account"));
        if (!plan.has("status")) plan.addProperty("status", "Active");
        JsonArray errors = new JsonArray();
        if (!plan.has("amount") || plan.get("amount").getAsDouble() <= 0) errors.add(detail("invalid_amount", "Amount must be greater than 0"));
        if (!state.instruments.containsKey(str(plan, "symbol"))) errors.add(detail("invalid_symbol", "Unknown symbol " + str(plan, "symbol")));
        if (!FREQUENCIES.contains(str(plan, "frequency"))) errors.add(detail("invalid_frequency", "Frequency must be one of " + FREQUENCIES));
        if (!FUNDING_METHODS.contains(str(plan, "funding-method"))) errors.add(detail("invalid_funding_method", "Funding method must be one of " + FUNDING_METHODS));
        if (!STATUSES.contains(str(plan, "status"))) errors.add(detail("invalid_status", "Status must be one of " + STATUSES));
        if (str(plan, "start-date") == null) errors.add(detail("invalid_start_date", "A start date is required"));
        if (errors.size() > 0) {
            JsonObject error = detail("validation_error", "The recurring investment is not valid");
            error.add("errors", errors);
            JsonObject body = new JsonObject();
            body.add("data", view(plan));
            body.add("error", error);
            return Res.json(422, body);
        }
        if (!dryRun && stored == null) {
            plan.addProperty("id", nextId(plans));
            plan.addProperty("created-at", now());
            plans.add(plan);
        } else if (!dryRun) {
            StubState.merge(stored, plan);
        }
        return Res.data(view(plan));
    }

    /** The plan as the API shows it: with the next trade date of an active plan. */
    private static JsonObject view(JsonObject plan) {
        JsonObject view = plan.deepCopy();
        String start = str(plan, "start-date"), frequency = str(plan, "frequency");
        if (!"Active".equals(str(plan, "status")) || start == null || !FREQUENCIES.contains(frequency)) return view;
        // Dates step by plain calendar weeks or months from start-date until one is not before
        // today in New York, so a weekend or holiday can come out as the next trade date.
        LocalDate today = LocalDate.now(MARKET), next = LocalDate.parse(start);
        for (int n = 1; next.isBefore(today); n++) {
            next = "Monthly".equals(frequency) ? LocalDate.parse(start).plusMonths(n)
                    : LocalDate.parse(start).plusWeeks("Weekly".equals(frequency) ? n : 2L * n);
        }
        view.addProperty("next-trade-date", next.toString());
        return view;
    }

    /** The user's journal entries. */
    private static List<JsonObject> entries(Map<String, List<JsonObject>> journal, StubState state, Req req) {
        return journal.computeIfAbsent(ApiRoutes.user(state, req), k -> new ArrayList<>());
    }

    /** Sets the written fields of an entry from the body; those the body leaves out are removed. */
    private static JsonObject journalFields(JsonObject entry, JsonObject body) {
        for (String key : List.of("title", "content", "tags", "order")) {
            if (body.has(key)) entry.add(key, body.get(key));
            else entry.remove(key);
        }
        return entry;
    }

    /** The item with the path's id; 404 without one. */
    private static JsonObject find(List<JsonObject> items, Req req) {
        for (JsonObject item : items) {
            if (req.var("id").equals(str(item, "id")) && (req.var("account") == null || req.var("account").equals(str(item, "account-number")))) {
                return item;
            }
        }
        throw new StubServer.HttpError(404, "record_not_found", "No record " + req.var("id"));
    }

    /**
     * Newest first; {"data": {"items": [...]}, "pagination": {...}} for the page-offset and per-page
     * the request names.
     */
    private static Res page(Stream<JsonObject> found, Req req) {
        List<JsonObject> all = found.sorted(NEWEST_FIRST).collect(Collectors.toList());
        int perPage = req.param("per-page") == null ? PER_PAGE : Integer.parseInt(req.param("per-page"));
        int offset = req.param("page-offset") == null ? 0 : Integer.parseInt(req.param("page-offset"));
        int from = Math.min(all.size(), offset * perPage), to = Math.min(all.size(), from + perPage);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("per-page", perPage);
        pagination.addProperty("page-offset", offset);
        pagination.addProperty("item-offset", from);
        pagination.addProperty("total-items", all.size());
        pagination.addProperty("total-pages", (all.size() + perPage - 1) / perPage);
        pagination.addProperty("current-item-count", to - from);
        JsonObject data = new JsonObject();
        data.add("items", StubState.array(all.subList(from, to)));
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.add("pagination", pagination);
        return Res.json(200, body);
    }

    /** Tags match whatever their case. */
    private static boolean hasTag(JsonObject entry, String tag) {
        return entry.has("tags") && entry.getAsJsonArray("tags").asList().stream().anyMatch(t -> tag.equalsIgnoreCase(t.getAsString()));
    }

    private static boolean matches(JsonObject item, String key, String wanted) {
        return wanted == null || wanted.equals(str(item, key));
    }

    private static Instant instant(String text) {
        return text == null ? null : Instant.parse(text);
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    private static String nextId(Collection<JsonObject> items) {
        return String.valueOf(items.stream().mapToInt(o -> Integer.parseInt(str(o, "id"))).max().orElse(0) + 1);
    }

    private static JsonObject detail(String code, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("code", code);
        detail.addProperty("message", message);
        return detail;
    }
}
