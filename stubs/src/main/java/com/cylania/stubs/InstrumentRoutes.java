// Stand-in for the broker's servers (not the real server): instruments and market data (/api), symbol search and NBBO (/vast).
package com.cylania.stubs;

import static com.cylania.stubs.StubState.str;

import com.cylania.stubs.StubServer.HttpError;
import com.cylania.stubs.StubServer.Req;
import com.cylania.stubs.StubServer.Res;
import com.cylania.stubs.StubServer.Routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The endpoints of instruments and market data (/api), symbol search and NBBO snapshots (/vast),
 * computed from the state (instruments, quotes) and data/market.json: option chains are built from
 * their expirations and strikes, market sessions from the trading hours and holidays at the market
 * clock (setting "market-clock", an ISO instant, or now), bond quotes from the bond's prices, and
 * an account's last-state timestamp moves on every account event the state publishes.
 */
final class InstrumentRoutes {
    private static final ZoneId MARKET = ZoneId.of("America/New_York");

    private final StubState state;
    private final JsonObject market = StubState.seed("market").getAsJsonObject();
    private final Map<String, Long> lastState = new HashMap<>();

    private InstrumentRoutes(StubState state) {
        this.state = state;
        long start = System.currentTimeMillis();
        for (String account : state.accounts.keySet()) lastState.put(account, start);
        state.listen((channel, type, data) -> {
            String account = str(data, "account-number");
            if ("account".equals(channel) && lastState.containsKey(account)) {
                lastState.put(account, Math.max(System.currentTimeMillis(), lastState.get(account) + 1));
            }
        });
    }

    static void register(Map<String, Routes> routes, StubState state) {
        InstrumentRoutes m = new InstrumentRoutes(state);
        routes.get("api")
                .get("instruments/futures", req -> m.list(req, "futures", o -> true))
                .get("instruments/cryptocurrencies", req -> m.list(req, "cryptocurrencies", o -> true))
                .get("instruments/quantity-decimal-precisions", req -> m.list(req, "quantity-decimal-precisions", o -> true))
                .get("instruments/currency-pairs", req -> m.list(req, "currency-pairs", o -> true))
                .get("instruments/liquidity-pools", req -> m.list(req, "liquidity-pools", o -> true))
                .get("instruments/future-option-products", m::products)
                .get("instruments/equities/{symbol}", m::equity)
                .get("instruments/bonds", req -> m.list(req, "bonds", b -> !"true".equals(req.param("active"))
                        || b.get("active").getAsBoolean()))
                .get("instruments/bonds/{symbol}", req -> Res.data(m.bond(req, req.var("symbol"))))
                .post("accounts/{account}/request-for-quote", m::bondQuote)
                .get("instruments/settlement-prices", m::settlements)
                .get("instruments/settlement-prices/previous-day", req -> Res.data(m.settlement(req, 1)))
                .get("option-chains/{symbol}/nested", m::chain)
                .get("futures-option-chains/{code}/nested", m::futuresChain)
                .get("market-time/equities/sessions/{which}", m::sessions)
                .get("market-metrics", req -> {
                    ApiRoutes.user(state, req);
                    List<JsonObject> items = new ArrayList<>();
                    for (String symbol : req.param("symbols").split(",")) {
                        if (state.metrics(symbol) != null) items.add(state.metrics(symbol));
                    }
                    return Res.items(items);
                })
                .get("market-metrics/historic-corporate-events/{kind}/{symbol}", m::events)
                .get("margin/accounts/{account}/last-state-timestamp", req -> {
                    ApiRoutes.account(state, req);
                    JsonObject data = new JsonObject();
                    data.addProperty("account-number", req.var("account"));
                    data.addProperty("timestamp", m.lastState.get(req.var("account")));
                    return Res.data(data);
                });
        routes.get("vast")
                .get("dxscripts", req -> {
                    String user = ApiRoutes.user(state, req);
                    return m.list(req, "dxscripts", s -> user.equals(str(s, "owner")));
                })
                .get("dxscripts-public", req -> m.list(req, "dxscripts", s -> s.get("public").getAsBoolean()))
                .get("nbbo-snapshot/{symbols}", m::nbbo)
                .get("symbols/search/{query}", req -> m.search(req, m.searchable(), req.var("query")))
                .get("symbols/currency-pairs/{query}", req -> m.search(req, m.array("currency-pairs"), req.var("query")))
                .get("symbols/lookup", req -> {
                    ApiRoutes.user(state, req);
                    List<JsonObject> items = new ArrayList<>();
                    for (String symbol : req.param("symbols").split(",")) {
                        m.searchable().stream().filter(o -> symbol.equals(str(o, "symbol"))).findFirst().ifPresent(items::add);
                    }
                    return Res.items(items);
                });
    }

    private List<JsonObject> array(String name) {
        return StubState.objects(market.getAsJsonArray(name));
    }

    private Res list(Req req, String name, Predicate<JsonObject> keep) {
        ApiRoutes.user(state, req);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : array(name)) if (keep.test(o)) items.add(o);
        return Res.items(items);
    }

    /**
     * All products, or one page of them when per-page is given, at most "max-per-page" a page
     * ("pagination" beside "data").
     */
    private Res products(Req req) {
        ApiRoutes.user(state, req);
        List<JsonObject> all = array("future-option-products");
        int per = req.param("per-page") == null ? Math.max(1, all.size())
                : Math.min(Integer.parseInt(req.param("per-page")), market.get("max-per-page").getAsInt());
        int page = req.param("page-offset") == null ? 0 : Integer.parseInt(req.param("page-offset"));
        int from = Math.min(all.size(), page * per), to = Math.min(all.size(), from + per);
        JsonObject body = new JsonObject(), data = new JsonObject(), pagination = new JsonObject();
        data.add("items", StubState.array(all.subList(from, to)));
        body.add("data", data);
        pagination.addProperty("per-page", per);
        pagination.addProperty("page-offset", page);
        pagination.addProperty("item-offset", from);
        pagination.addProperty("total-items", all.size());
        pagination.addProperty("total-pages", (all.size() + per - 1) / per);
        pagination.addProperty("current-item-count", to - from);
        body.add("pagination", pagination);
        return Res.json(200, body);
    }

    /** The seeded instrument with the equity record's fields and the borrow rate of its metrics. */
    private Res equity(Req req) {
        ApiRoutes.user(state, req);
        String symbol = req.var("symbol");
        JsonObject instrument = state.instruments.get(symbol);
        if (instrument == null || !"Equity".equals(str(instrument, "instrument-type"))) {
            throw new HttpError(404, "record_not_found", "No equity " + symbol);
        }
        JsonObject equity = StubState.merge(new JsonObject(), instrument);
        equity.remove("market-metrics");
        equity.addProperty("streamer-symbol", symbol);
        if (instrument.has("market-metrics")) equity.add("borrow-rate", instrument.getAsJsonObject("market-metrics").get("borrow-rate"));
        JsonObject record = market.getAsJsonObject("equities").getAsJsonObject(symbol);
        return Res.data(record == null ? equity : StubState.merge(equity, record));
    }

    private JsonObject bond(Req req, String symbol) {
        ApiRoutes.user(state, req);
        return array("bonds").stream().filter(b -> symbol.equals(str(b, "symbol"))).findFirst()
                .orElseThrow(() -> new HttpError(404, "record_not_found", "No bond " + symbol));
    }

    /**
     * A quote for the bond at the quantity asked (none: the lowest quantity), below the minimum
     * size refused. Prices are per bond (face value times the percentage price); the yields to
     * maturity are the usual approximation from coupon, price and years left.
     */
    private Res bondQuote(Req req) {
        ApiRoutes.account(state, req);
        JsonObject body = req.json(), bond = bond(req, str(body, "symbol"));
        double min = bond.get("min-size").getAsDouble(), face = bond.get("face-value").getAsDouble();
        if (body.has("quantity") && body.get("quantity").getAsDouble() < min) {
            throw new HttpError(422, "quantity_below_minimum", "The minimum quantity of " + str(bond, "symbol") + " is " + (long) min);
        }
        Instant now = clock();
        double years = Math.max(1 / 365.0, ChronoUnit.DAYS.between(now.atZone(MARKET).toLocalDate(),
                LocalDate.parse(str(bond, "maturity-date"))) / 365.0);
        JsonObject quote = new JsonObject();
        quote.addProperty("symbol", str(bond, "symbol"));
        quote.addProperty("timestamp", now.toString());
        for (String side : new String[] {"bid", "ask"}) {
            double percent = bond.get(side + "-percent").getAsDouble(), coupon = bond.get("coupon").getAsDouble();
            quote.addProperty(side, face * percent / 100);
            quote.add(side + "-size", bond.get(side + "-size"));
            quote.addProperty(side + "-min-size", min);
            quote.addProperty(side + "-percentage-price", percent);
            quote.addProperty(side + "-yield-to-maturity", (coupon + (100 - percent) / years) / ((100 + percent) / 2) * 100);
        }
        return Res.data(quote);
    }

    /** A list (symbol[], instrument-type, date: that day, else each one's latest) or one symbol's latest. */
    private Res settlements(Req req) {
        if (req.param("symbol") != null) return Res.data(settlement(req, 0));
        ApiRoutes.user(state, req);
        List<String> symbols = req.params("symbol[]");
        Map<String, JsonObject> latest = new HashMap<>();
        for (JsonObject p : array("settlement-prices")) {
            if (!symbols.contains(str(p, "symbol")) || !str(p, "instrument-type").equals(req.param("instrument-type"))) continue;
            if (req.param("date") != null ? str(p, "date").equals(req.param("date"))
                    : !latest.containsKey(str(p, "symbol")) || str(p, "date").compareTo(str(latest.get(str(p, "symbol")), "date")) > 0) {
                latest.put(str(p, "symbol"), p);
            }
        }
        return Res.items(new ArrayList<>(latest.values()));
    }

    /** The symbol's settlement price `back` settlements before its latest one. */
    private JsonObject settlement(Req req, int back) {
        ApiRoutes.user(state, req);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : array("settlement-prices")) {
            if (str(p, "symbol").equals(req.param("symbol")) && str(p, "instrument-type").equals(req.param("instrument-type"))) found.add(p);
        }
        found.sort(Comparator.comparing((JsonObject p) -> str(p, "date")).reversed());
        if (found.size() <= back) throw new HttpError(404, "record_not_found", "No settlement price for " + req.param("symbol"));
        return found.get(back);
    }

    /** The standard chain of an underlying; the OCC symbols are built from root, date and strike. */
    private Res chain(Req req) {
        ApiRoutes.user(state, req);
        String symbol = req.var("symbol");
        JsonObject spec = market.getAsJsonObject("option-chains").getAsJsonObject(symbol);
        if (spec == null) throw new HttpError(404, "record_not_found", "No option chain for " + symbol);
        JsonObject chain = new JsonObject();
        chain.addProperty("underlying-symbol", symbol);
        chain.addProperty("root-symbol", symbol);
        chain.addProperty("option-chain-type", "Standard");
        chain.add("shares-per-contract", spec.get("shares-per-contract"));
        chain.add("deliverables", spec.get("deliverables"));
        JsonArray expirations = new JsonArray();
        for (JsonElement e : spec.getAsJsonArray("expirations")) {
            JsonObject expiration = e.getAsJsonObject().deepCopy();
            String date = str(expiration, "expiration-date").replace("-", "").substring(2);
            expiration.add("strikes", strikes(expiration, strike -> String.format(Locale.ROOT, "%-6s%s%%s%08d", symbol, date,
                    Math.round(strike * 1000))));
            expirations.add(expiration);
        }
        chain.add("expirations", expirations);
        return Res.items(List.of(chain));
    }

    /** The product's contracts and its option expirations ("./ESZ25 ESZ5 251219C6000" symbols). */
    private Res futuresChain(Req req) {
        ApiRoutes.user(state, req);
        String code = req.var("code");
        JsonArray specs = market.getAsJsonObject("futures-option-chains").getAsJsonArray(code);
        if (specs == null) throw new HttpError(404, "record_not_found", "No futures option chain for " + code);
        JsonArray futures = new JsonArray(), expirations = new JsonArray();
        for (JsonObject contract : array("futures")) {
            if (!code.equals(str(contract, "product-code"))) continue;
            JsonObject future = new JsonObject();
            future.add("symbol", contract.get("symbol"));
            future.add("active-month", contract.get("active-month"));
            futures.add(future);
        }
        for (JsonElement e : specs) {
            JsonObject expiration = e.getAsJsonObject().deepCopy();
            String prefix = "." + str(expiration, "underlying-symbol") + " " + str(expiration, "option-contract-symbol") + " "
                    + str(expiration, "expiration-date").replace("-", "").substring(2) + "%s";
            expiration.add("strikes", strikes(expiration, strike -> prefix + (strike == Math.rint(strike)
                    ? String.valueOf((long) strike) : String.valueOf(strike))));
            expirations.add(expiration);
        }
        JsonObject chain = new JsonObject(), data = new JsonObject();
        chain.addProperty("underlying-symbol", "/" + code);
        chain.addProperty("root-symbol", "/" + code);
        chain.add("expirations", expirations);
        data.add("futures", futures);
        data.add("option-chains", StubState.array(List.of(chain)));
        return Res.data(data);
    }

    private interface SymbolFormat {
        String format(double strike);
    }

    /** Strike objects of an expiration's "strikes" numbers; the format has one %s for C or P. */
    private static JsonArray strikes(JsonObject expiration, SymbolFormat symbolFormat) {
        JsonArray strikes = new JsonArray();
        for (JsonElement s : expiration.getAsJsonArray("strikes")) {
            JsonObject strike = new JsonObject();
            strike.addProperty("strike-price", s.getAsString());
            strike.addProperty("call", String.format(symbolFormat.format(s.getAsDouble()), "C"));
            strike.addProperty("put", String.format(symbolFormat.format(s.getAsDouble()), "P"));
            strikes.add(strike);
        }
        return strikes;
    }

    private Instant clock() {
        String clock = str(state.settings, "market-clock");
        return clock == null ? Instant.now() : Instant.parse(clock);
    }

    private ZonedDateTime at(LocalDate day, String key) {
        return ZonedDateTime.of(day, LocalTime.parse(str(market.getAsJsonObject("market-time"), key)), MARKET);
    }

    private boolean tradingDay(LocalDate day) {
        return day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY
                && !market.getAsJsonObject("market-time").getAsJsonArray("holidays").toString().contains("\"" + day + "\"");
    }

    private LocalDate tradingDay(LocalDate from, int step) {
        LocalDate day = from.plusDays(step);
        while (!tradingDay(day)) day = day.plusDays(step);
        return day;
    }

    private JsonObject session(LocalDate day) {
        JsonObject session = new JsonObject();
        session.addProperty("session-date", day.toString());
        session.addProperty("open-at", at(day, "open").toInstant().toString());
        session.addProperty("close-at", at(day, "close").toInstant().toString());
        return session;
    }

    /**
     * current: the state (Pre-Market, Open, Extended, Closed) at the clock, today's session (the
     * next one on a day without trading) and the sessions before and after today; next, previous.
     */
    private Res sessions(Req req) {
        ApiRoutes.user(state, req);
        ZonedDateTime now = clock().atZone(MARKET);
        LocalDate today = now.toLocalDate();
        switch (req.var("which")) {
            case "next":
                return Res.data(session(tradingDay(today, 1)));
            case "previous":
                return Res.data(session(tradingDay(today, -1)));
            case "current":
                break;
            default:
                return null;
        }
        String marketState = "Closed";
        if (tradingDay(today) && !now.isBefore(at(today, "pre-market-open"))) {
            if (now.isBefore(at(today, "open"))) marketState = "Pre-Market";
            else if (now.isBefore(at(today, "close"))) marketState = "Open";
            else if (now.isBefore(at(today, "extended-close"))) marketState = "Extended";
        }
        JsonObject data = session(tradingDay(today) ? today : tradingDay(today, 1));
        data.remove("session-date");
        data.addProperty("state", marketState);
        data.add("next-session", session(tradingDay(today, 1)));
        data.add("previous-session", session(tradingDay(today, -1)));
        return Res.data(data);
    }

    /** dividends, or earnings-reports between start-date and end-date (both ISO dates, inclusive). */
    private Res events(Req req) {
        ApiRoutes.user(state, req);
        JsonObject byKind = market.getAsJsonObject(req.var("kind"));
        if (byKind == null) return null;
        List<JsonObject> items = new ArrayList<>();
        JsonArray events = byKind.getAsJsonArray(req.var("symbol"));
        for (int i = 0; events != null && i < events.size(); i++) {
            String date = str(events.get(i).getAsJsonObject(), "occurred-date");
            if ((req.param("start-date") == null || date.compareTo(req.param("start-date")) >= 0)
                    && (req.param("end-date") == null || date.compareTo(req.param("end-date")) <= 0)) {
                items.add(events.get(i).getAsJsonObject());
            }
        }
        return Res.items(items);
    }

    /** Bid and ask from the Quote event, last from the Trade event of each comma-separated symbol that has a quote. */
    private Res nbbo(Req req) {
        ApiRoutes.user(state, req);
        List<JsonObject> items = new ArrayList<>();
        for (String symbol : req.var("symbols").split(",")) {
            JsonObject item = new JsonObject();
            for (JsonObject q : state.quotes) {
                boolean quote = "Quote".equals(str(q, "eventType")), trade = "Trade".equals(str(q, "eventType"));
                if (!symbol.equals(str(q, "eventSymbol")) || !quote && !trade) continue;
                for (String side : quote ? new String[] {"bid", "ask"} : new String[] {"last"}) {
                    item.add(side, q.get(quote ? side + "Price" : "price"));
                    item.add(side + "-size", q.get(quote ? side + "Size" : "size"));
                    item.add(side + "-exchange-code", q.get(quote ? side + "ExchangeCode" : "exchangeCode"));
                }
            }
            item.addProperty("symbol", symbol);
            if (item.has("bid")) items.add(item);
        }
        return Res.items(items);
    }

    /** What symbol search finds: the seeded instruments (options: whether a chain is listed) and cryptocurrencies. */
    private List<JsonObject> searchable() {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject instrument : state.instruments.values()) {
            JsonObject o = new JsonObject();
            o.add("symbol", instrument.get("symbol"));
            o.add("description", instrument.get("description"));
            o.addProperty("options", market.getAsJsonObject("option-chains").has(str(instrument, "symbol")));
            result.add(o);
        }
        result.addAll(array("cryptocurrencies"));
        return result;
    }

    /** Symbols starting with the query first, then descriptions containing it; case does not matter. */
    private Res search(Req req, List<JsonObject> candidates, String query) {
        ApiRoutes.user(state, req);
        String q = query.toUpperCase(Locale.ROOT);
        List<JsonObject> bySymbol = new ArrayList<>(), byDescription = new ArrayList<>();
        for (JsonObject o : candidates) {
            if (str(o, "symbol").toUpperCase(Locale.ROOT).startsWith(q)) bySymbol.add(o);
            else if (String.valueOf(str(o, "description")).toUpperCase(Locale.ROOT).contains(q)) byDescription.add(o);
        }
        bySymbol.sort(Comparator.comparing(o -> str(o, "symbol").length()));
        bySymbol.addAll(byDescription);
        return Res.items(bySymbol);
    }
}
