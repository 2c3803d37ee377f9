// Stand-in for the broker's servers (not the real server): margin requirements, margin dry runs, risk analysis.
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
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The endpoints of margin requirements, margin dry runs and risk analysis, computed from the
 * accounts' positions and balances, the quotes and data/margin.json. A holding requires its
 * instrument type's rate (initial or maintenance) of its market value; an underlying holding
 * futures options also gets SPAN scenarios, valued with the options' Greeks from the quotes; risk
 * analysis prices options with Black-Scholes (Black for futures options).
 */
final class MarginRoutes {
    /** Price moves of SPAN scenarios 1-14 in price scan ranges; odd scenarios move volatility up. */
    private static final double[] SPAN_MOVES = {0, 0, 1 / 3.0, 1 / 3.0, -1 / 3.0, -1 / 3.0, 2 / 3.0, 2 / 3.0,
            -2 / 3.0, -2 / 3.0, 1, 1, -1, -1};
    private static final String[] NUMBERS = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine",
            "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen"};
    private static final Pattern FUTURE = Pattern.compile("^(/[A-Z0-9]+?)[FGHJKMNQUVXZ]\\d{1,2}$");
    private static final Pattern OPTION = Pattern.compile("(\\d{6})([CP])([\\d.]+)$");

    private final StubState state;
    private final JsonObject config = StubState.seed("margin").getAsJsonObject();

    /** A position or an order leg; the quantity is negative when short. */
    private static final class Holding {
        String symbol, type, underlying, streamerSymbol;
        double quantity, multiplier, mark;
    }

    private MarginRoutes(StubState state) {
        this.state = state;
    }

    static void register(Map<String, Routes> routes, StubState state) {
        MarginRoutes margin = new MarginRoutes(state);
        routes.get("api").get("margin-requirements-public-configuration", req -> {
            JsonObject data = new JsonObject();
            data.add("risk-free-rate", margin.config.get("risk-free-rate"));
            return Res.data(data);
        })
                .get("margin/accounts/{account}/requirements", req -> Res.data(margin.requirements(ApiRoutes.account(state, req))))
                .post("margin/accounts/{account}/dry-run", req -> Res.data(margin.dryRun(ApiRoutes.account(state, req), req.json())))
                .post("risk-calculator/risk-analysis", req -> {
                    ApiRoutes.user(state, req);
                    return Res.json(200, margin.riskAnalysis(req.json()));
                });
    }

    private JsonObject requirements(JsonObject entry) {
        String number = str(entry.getAsJsonObject("account"), "account-number");
        JsonObject balance = state.balances.get(number);
        Map<String, List<Holding>> byUnderlying = new LinkedHashMap<>();
        List<Holding> all = holdings(number);
        for (Holding h : all) byUnderlying.computeIfAbsent(root(contract(h)), k -> new ArrayList<>()).add(h);
        String calculationType = entry.getAsJsonObject("trading-status").get("is-portfolio-margin-enabled").getAsBoolean()
                ? "Portfolio Margin" : "Cash".equals(str(entry.getAsJsonObject("account"), "margin-or-cash")) ? "Cash" : "Reg T";
        JsonArray groups = new JsonArray(), span = new JsonArray();
        for (Map.Entry<String, List<Holding>> e : byUnderlying.entrySet()) {
            String underlying = e.getKey();
            boolean futures = underlying.startsWith("/");
            JsonObject instrument = state.instruments.get(underlying);
            JsonObject group = group(underlying, futures ? "Future" : instrument == null ? "Equity" : str(instrument, "instrument-type"),
                    futures ? "Futures" : calculationType, e.getValue());
            if (futures) {
                // One nested group per full contract, keyed by it.
                Map<String, List<Holding>> byContract = new LinkedHashMap<>();
                for (Holding h : e.getValue()) byContract.computeIfAbsent(contract(h), k -> new ArrayList<>()).add(h);
                JsonArray nested = new JsonArray();
                byContract.forEach((contract, holdings) -> nested.add(group(contract, "Future", "Futures", holdings)));
                group.add("groups", nested);
            }
            groups.add(group);
            if (e.getValue().stream().anyMatch(h -> "Future Option".equals(h.type))) span.add(span(underlying, e.getValue()));
        }
        double bondValue = balance.get("long-bond-value").getAsDouble();
        double bond = bondValue * rate("Bond", "initial"), initial = requirement(all, "initial") + bond;
        double buyingPower = balance.get("derivative-buying-power").getAsDouble();
        JsonObject data = new JsonObject();
        data.addProperty("account-number", number);
        data.addProperty("description", "Margin requirements of " + number);
        data.addProperty("margin-calculation-type", calculationType);
        cost(data, "margin-requirement", initial);
        cost(data, "initial-requirement", initial);
        cost(data, "maintenance-requirement", requirement(all, "maintenance") + bondValue * rate("Bond", "maintenance"));
        cost(data, "reg-t-margin-requirement", initial);
        cost(data, "option-buying-power", -buyingPower);
        cost(data, "reg-t-option-buying-power", -buyingPower);
        data.addProperty("long-bond-value", bondValue);
        cost(data, "bond-margin-requirement", bond);
        data.add("groups", groups);
        data.add("span", span);
        return data;
    }

    private JsonObject group(String underlying, String underlyingType, String calculationType, List<Holding> holdings) {
        JsonObject group = new JsonObject();
        group.addProperty("description", underlying);
        group.addProperty("underlying-symbol", underlying);
        group.addProperty("underlying-type", underlyingType);
        group.addProperty("margin-calculation-type", calculationType);
        double initial = requirement(holdings, "initial");
        for (String key : new String[] {"margin-requirement", "initial-requirement", "reg-t-margin-requirement", "buying-power"}) {
            cost(group, key, initial);
        }
        cost(group, "maintenance-requirement", requirement(holdings, "maintenance"));
        group.addProperty("includes-working-order", false);
        JsonArray entries = new JsonArray();
        for (Holding h : holdings) {
            JsonObject leg = new JsonObject();
            leg.addProperty("instrument-symbol", h.symbol);
            leg.addProperty("instrument-type", h.type);
            leg.addProperty("quantity", BigDecimal.valueOf(h.quantity).stripTrailingZeros().toPlainString());
            entries.add(leg);
        }
        group.add("position-entries", entries);
        return group;
    }

    /**
     * The 16 SPAN scenarios (the two extreme moves count their extreme-cover share), the price
     * scenarios, the short option minimum, and the requirements: maintenance is the largest of the
     * three risks; initial is maintenance * 1.1 * span-multiplier less the net option value.
     */
    private JsonObject span(String underlying, List<Holding> holdings) {
        JsonObject span = config.getAsJsonObject("span");
        double scan = span.get("price-scan-range").getAsDouble(), volatility = span.get("volatility-scan-range").getAsDouble();
        double extreme = span.get("extreme-move").getAsDouble(), cover = span.get("extreme-cover").getAsDouble();
        JsonObject data = new JsonObject();
        data.addProperty("scenario-current-price-volatility", volatility);
        double worst = 0;
        for (int i = 0; i < 16; i++) {
            double move = i < 14 ? SPAN_MOVES[i] : i == 14 ? extreme : -extreme;
            double change = cents(change(holdings, move * scan, i < 14 && i % 2 == 1 ? -volatility : volatility) * (i < 14 ? 1 : cover));
            data.addProperty("span-scenario-" + NUMBERS[i], change);
            worst = Math.min(worst, change);
        }
        JsonArray moves = span.getAsJsonArray("price-scenario-moves");
        for (int i = 0; i < moves.size(); i++) {
            double change = cents(change(holdings, moves.get(i).getAsDouble(), 0));
            data.addProperty("price-scenario-" + NUMBERS[i], change);
            worst = Math.min(worst, change);
        }
        double shortMinimum = 0, netOptionValue = 0;
        for (Holding h : holdings) {
            if (!"Future Option".equals(h.type)) continue;
            shortMinimum += Math.max(0, -h.quantity) * span.get("short-option-minimum").getAsDouble();
            netOptionValue += h.quantity * h.multiplier * h.mark;
        }
        double maintenance = Math.max(shortMinimum, -worst), multiplier = span.get("span-multiplier").getAsDouble();
        cost(data, "short-option-minimum", shortMinimum);
        cost(data, "maintenance-requirement", maintenance);
        data.addProperty("span-multiplier", multiplier);
        cost(data, "net-option-value", -netOptionValue);
        cost(data, "initial-requirement", cents(maintenance * 1.1 * multiplier - netOptionValue));
        JsonObject group = new JsonObject();
        group.addProperty("description", underlying);
        group.addProperty("underlying-symbol", underlying);
        group.add("data", data);
        return group;
    }

    /** Net liquidating value change when each contract's price moves by move and volatility by volatility points. */
    private double change(List<Holding> holdings, double move, double volatility) {
        double change = 0;
        for (Holding h : holdings) {
            double dU = orZero(mark(contract(h))) * move;
            JsonObject greeks = "Future Option".equals(h.type) ? quote("Greeks", h.streamerSymbol != null ? h.streamerSymbol : h.symbol) : null;
            change += h.quantity * h.multiplier * (greeks == null ? "Future Option".equals(h.type) ? 0 : dU
                    : greeks.get("delta").getAsDouble() * dU + greeks.get("gamma").getAsDouble() * dU * dU / 2
                    + greeks.get("vega").getAsDouble() * volatility);
        }
        return change;
    }

    /**
     * Requirement before and after the order's legs join the positions; buying power falls by the
     * change. Nothing is stored.
     */
    private JsonObject dryRun(JsonObject entry, JsonObject order) {
        String number = str(entry.getAsJsonObject("account"), "account-number");
        JsonArray legs = order.getAsJsonArray("legs");
        if (legs == null || legs.size() == 0) throw new HttpError(400, "validation_error", "The order has no legs");
        List<Holding> now = holdings(number), after = holdings(number), isolated = new ArrayList<>();
        for (JsonElement element : legs) {
            JsonObject leg = element.getAsJsonObject();
            String symbol = str(leg, "symbol"), type = str(leg, "instrument-type"), action = str(leg, "action");
            if (symbol == null || type == null || action == null || str(leg, "quantity") == null) {
                throw new HttpError(400, "validation_error", "Each leg needs symbol, instrument-type, quantity and action");
            }
            double quantity = leg.get("quantity").getAsDouble() * (action.startsWith("Buy") ? 1 : -1);
            double price = legs.size() == 1 && order.has("price") ? order.get("price").getAsDouble() : 0;
            isolated.add(holding(symbol, type, quantity, price));
            Holding held = after.stream().filter(h -> h.symbol.equals(symbol)).findFirst().orElse(null);
            if (held == null) after.add(holding(symbol, type, quantity, price));
            else held.quantity += quantity;
        }
        double change = requirement(after, "initial") - requirement(now, "initial");
        double buyingPower = state.balances.get(number).get("derivative-buying-power").getAsDouble();
        JsonObject data = new JsonObject();
        cost(data, "change-in-margin-requirement", change);
        cost(data, "change-in-buying-power", change);
        cost(data, "current-buying-power", -buyingPower);
        cost(data, "new-buying-power", change - buyingPower);
        cost(data, "isolated-order-margin-requirement", requirement(isolated, "initial"));
        data.addProperty("is-spread", legs.size() > 1);
        return data;
    }

    /**
     * Each position valued in each scenario (a percent move of the underlying price): theoretical
     * price per unit; profit-loss and Greeks for the whole position.
     */
    private JsonObject riskAnalysis(JsonObject request) {
        double rate = number(request, "risk-free-rate");
        Instant at = Instant.parse(required(request, "evaluation-time").getAsString());
        JsonArray results = new JsonArray();
        JsonArray underlyings = request.has("underlyings") ? request.getAsJsonArray("underlyings") : new JsonArray();
        for (JsonElement element : underlyings) {
            JsonObject underlying = element.getAsJsonObject();
            String symbol = str(underlying, "underlying-instrument-symbol");
            double price = number(underlying, "underlying-price");
            JsonArray positionResults = new JsonArray();
            for (JsonElement p : required(underlying, "positions").getAsJsonArray()) {
                JsonObject position = p.getAsJsonObject();
                String type = str(position, "instrument-type");
                Holding h = holding(str(position, "instrument-symbol"), type, number(position, "quantity"), 0);
                double volatility = position.has("volatility") ? number(position, "volatility")
                        : type.endsWith("Option") ? impliedVolatility(symbol) : 0;
                double base = value(h, price, volatility, rate, at)[0], size = h.quantity * h.multiplier;
                JsonArray scenarios = new JsonArray();
                for (JsonElement s : required(underlying, "scenarios").getAsJsonArray()) {
                    double[] v = value(h, price * (1 + s.getAsDouble() / 100), volatility, rate, at);
                    JsonObject scenario = new JsonObject();
                    scenario.addProperty("scenario-percent", s.getAsDouble());
                    scenario.addProperty("profit-loss", size * (v[0] - base));
                    scenario.addProperty("theo-price", v[0]);
                    String[] greeks = {"delta", "gamma", "theta", "rho", "vega"};
                    for (int i = 0; i < greeks.length; i++) scenario.addProperty(greeks[i], size * v[i + 1]);
                    scenarios.add(scenario);
                }
                JsonObject result = new JsonObject();
                result.addProperty("instrument-symbol", h.symbol);
                result.addProperty("instrument-type", type);
                result.add("scenarios", scenarios);
                positionResults.add(result);
            }
            JsonObject result = new JsonObject();
            result.addProperty("underlying-instrument-symbol", symbol);
            result.add("underlying-instrument-type", underlying.get("underlying-instrument-type"));
            result.add("position-results", positionResults);
            results.add(result);
        }
        JsonObject body = new JsonObject();
        body.add("underlyings", results);
        return body;
    }

    /**
     * Price per unit and the Greeks (delta, gamma, theta per day, rho and vega per point) at the
     * underlying price; options by Black-Scholes, the futures' ones without carry; anything else
     * moves one for one with the underlying.
     */
    private static double[] value(Holding h, double price, double volatility, double rate, Instant at) {
        Matcher option = OPTION.matcher(h.symbol);
        if (!h.type.endsWith("Option") || !option.find()) return new double[] {price, 1, 0, 0, 0, 0};
        double strike = Double.parseDouble(option.group(3)) / (h.type.equals("Equity Option") ? 1000 : 1);
        boolean call = "C".equals(option.group(2));
        Instant expiry = LocalDate.parse(option.group(1), DateTimeFormatter.ofPattern("yyMMdd")).atTime(21, 0).toInstant(ZoneOffset.UTC);
        double t = Math.max(0, (expiry.toEpochMilli() - at.toEpochMilli()) / (365 * 86_400_000.0));
        if (t == 0 || volatility <= 0) {
            double intrinsic = Math.max(0, call ? price - strike : strike - price);
            return new double[] {intrinsic, intrinsic > 0 ? call ? 1 : -1 : 0, 0, 0, 0, 0};
        }
        double carry = h.type.equals("Future Option") ? 0 : rate, sqrt = Math.sqrt(t);
        double d1 = (Math.log(price / strike) + (carry + volatility * volatility / 2) * t) / (volatility * sqrt), d2 = d1 - volatility * sqrt;
        double held = Math.exp((carry - rate) * t), discount = strike * Math.exp(-rate * t), sign = call ? 1 : -1;
        double density = Math.exp(-d1 * d1 / 2) / Math.sqrt(2 * Math.PI);
        double theo = sign * (price * held * cdf(sign * d1) - discount * cdf(sign * d2));
        double theta = -price * held * density * volatility / (2 * sqrt) - sign * (carry - rate) * price * held * cdf(sign * d1)
                - sign * rate * discount * cdf(sign * d2);
        return new double[] {theo, sign * held * cdf(sign * d1), held * density / (price * volatility * sqrt), theta / 365,
                sign * t * discount * cdf(sign * d2) / 100, price * held * density * sqrt / 100};
    }

    /** The standard normal distribution (Abramowitz and Stegun 26.2.17). */
    private static double cdf(double x) {
        double k = 1 / (1 + 0.2316419 * Math.abs(x));
        double tail = Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI)
                * k * (0.319381530 + k * (-0.356563782 + k * (1.781477937 + k * (-1.821255978 + k * 1.330274429))));
        return x >= 0 ? 1 - tail : tail;
    }

    private double impliedVolatility(String underlying) {
        JsonObject instrument = state.instruments.get(underlying);
        if (instrument == null || !instrument.has("market-metrics")) {
            throw new HttpError(400, "validation_error", "No volatility for " + underlying);
        }
        return instrument.getAsJsonObject("market-metrics").get("implied-volatility-index").getAsDouble();
    }

    private List<Holding> holdings(String accountNumber) {
        List<Holding> holdings = new ArrayList<>();
        for (JsonObject p : state.positionsOf(accountNumber)) {
            double quantity = Math.abs(p.get("quantity").getAsDouble()) * ("Short".equals(str(p, "quantity-direction")) ? -1 : 1);
            if (quantity == 0) continue;
            Holding h = holding(str(p, "symbol"), str(p, "instrument-type"), quantity, 0);
            h.underlying = str(p, "underlying-symbol") != null ? str(p, "underlying-symbol") : h.underlying;
            h.streamerSymbol = str(p, "streamer-symbol");
            h.multiplier = p.get("multiplier").getAsDouble();
            holdings.add(h);
        }
        return holdings;
    }

    /** A holding valued at the symbol's mark (fallback when there is none), with the multiplier of its kind. */
    private Holding holding(String symbol, String type, double quantity, double fallback) {
        Holding h = new Holding();
        h.symbol = symbol;
        h.type = type;
        h.quantity = quantity;
        h.underlying = type.equals("Equity Option") ? symbol.split(" ")[0]
                : type.equals("Future Option") ? symbol.substring(1).split(" ")[0] : symbol;
        double mark = mark(symbol);
        h.mark = Double.isNaN(mark) ? fallback : mark;
        JsonObject multipliers = config.getAsJsonObject("multipliers");
        String root = root(contract(h));
        h.multiplier = state.positions.stream().filter(p -> symbol.equals(str(p, "symbol"))).findFirst()
                .map(p -> p.get("multiplier").getAsDouble())
                .orElse(multipliers.has(root) ? multipliers.get(root).getAsDouble()
                        : multipliers.has(type) ? multipliers.get(type).getAsDouble() : 1);
        return h;
    }

    /** Sum of each holding's rate of its market value. */
    private double requirement(List<Holding> holdings, String kind) {
        double requirement = 0;
        for (Holding h : holdings) requirement += rate(h.type, kind) * Math.abs(h.quantity * h.multiplier * h.mark);
        return requirement;
    }

    private double rate(String type, String kind) {
        JsonObject rates = config.getAsJsonObject("rates");
        return rates.has(type) ? rates.getAsJsonObject(type).get(kind).getAsDouble() : 1;
    }

    /** Last trade, else the quote's mid, else a position's close price; NaN when none is known. */
    private double mark(String symbol) {
        JsonObject trade = quote("Trade", symbol), quote = quote("Quote", symbol);
        if (trade != null) return trade.get("price").getAsDouble();
        if (quote != null) return (quote.get("bidPrice").getAsDouble() + quote.get("askPrice").getAsDouble()) / 2;
        return state.positions.stream().filter(p -> symbol.equals(str(p, "symbol"))).findFirst()
                .map(p -> p.get("close-price").getAsDouble()).orElse(Double.NaN);
    }

    private JsonObject quote(String eventType, String symbol) {
        return state.quotes.stream().filter(q -> eventType.equals(str(q, "eventType")) && symbol.equals(str(q, "eventSymbol")))
                .findFirst().orElse(null);
    }

    /** The futures contract a futures holding is on; the underlying of anything else. */
    private static String contract(Holding h) {
        return "Future".equals(h.type) ? h.symbol : h.underlying;
    }

    /** The product of a futures contract ("/ES" for "/ESH5"); other symbols as they are. */
    private static String root(String symbol) {
        Matcher future = FUTURE.matcher(symbol);
        return future.matches() ? future.group(1) : symbol;
    }

    private static double cents(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static double orZero(double value) {
        return Double.isNaN(value) ? 0 : value;
    }

    /** Amount and "-effect": a positive value is a debit, a negative one a credit. */
    private static void cost(JsonObject target, String key, double value) {
        target.addProperty(key, Math.abs(value));
        target.addProperty(key + "-effect", value > 0 ? "Debit" : value < 0 ? "Credit" : "None");
    }

    private static JsonElement required(JsonObject o, String key) {
        if (!o.has(key) || o.get(key).isJsonNull()) throw new HttpError(400, "validation_error", key + " is required");
        return o.get(key);
    }

    private static double number(JsonObject o, String key) {
        try {
            return required(o, key).getAsDouble();
        } catch (NumberFormatException e) {
            throw new HttpError(400, "validation_error", key + " is not a number");
        }
    }
}
