// Stand-in for the broker's servers (not the real server): account data beyond the session: year-gain summaries, position groups.
package com.cylania.stubs;

import static com.cylania.stubs.StubState.str;

import com.cylania.stubs.StubServer.HttpError;
import com.cylania.stubs.StubServer.Req;
import com.cylania.stubs.StubServer.Res;
import com.cylania.stubs.StubServer.Routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Year-gain summaries of the customer's accounts, summed from the positions' "yearly-realized-gain"
 * (signed), "commissions" and "fees" (paid), per account and per underlying; a pushed position
 * also pushes its underlying's UnderlyingYearGainSummary. Position groups per account (by its
 * external id), kept per state.
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(Map<String, Routes> routes, StubState state) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        int[] nextId = {1};
        state.listen((channel, type, data) -> {
            if ("account".equals(channel) && "CurrentPosition".equals(type)) {
                JsonObject summary = yearGain(state, str(data, "account-number"), underlying(data));
                summary.addProperty("account-number", str(data, "account-number"));
                state.publish("account", "UnderlyingYearGainSummary", summary);
            }
        });
        routes.get("api").get("customers/me/account-year-gain-summaries", req -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject entry : state.accountsOf(ApiRoutes.user(state, req))) {
                String number = str(entry.getAsJsonObject("account"), "account-number");
                if (!req.params("account-numbers[]").contains(number)) continue;
                JsonObject summary = yearGain(state, number, null);
                summary.addProperty("account-number", number);
                JsonArray underlyings = new JsonArray();
                state.positionsOf(number).stream().map(AccountRoutes::underlying).distinct()
                        .forEach(u -> underlyings.add(yearGain(state, number, u)));
                summary.add("underlyings", underlyings);
                items.add(summary);
            }
            return Res.items(items);
        }).get("position-groups/{external-id}", req -> {
            String number = accountOf(state, req);
            return Res.items(groups.values().stream().filter(g -> number.equals(str(g, "account-number"))).toList());
        }).post("position-groups/{external-id}", req -> {
            JsonObject group = req.json();
            String number = accountOf(state, req);
            for (JsonElement p : group.getAsJsonArray("positions")) {
                String symbol = str(p.getAsJsonObject(), "symbol");
                if (state.positionsOf(number).stream().noneMatch(h -> symbol.equals(str(h, "symbol")))) {
                    throw new HttpError(422, "position_not_found", "No position " + symbol + " in the account");
                }
            }
            group.addProperty("id", String.valueOf(nextId[0]++));
            group.addProperty("account-number", number);
            groups.put(str(group, "id"), group);
            return Res.data(group);
        }).delete("position-groups/{external-id}/{id}", req -> {
            JsonObject group = groups.get(req.var("id"));
            if (group == null || !accountOf(state, req).equals(str(group, "account-number"))) {
                throw new HttpError(404, "record_not_found", "No position group " + req.var("id"));
            }
            return Res.data(groups.remove(req.var("id")));
        });
    }

    /** The number of the session customer's account with the external id in the path. */
    private static String accountOf(StubState state, Req req) {
        for (JsonObject entry : state.accountsOf(ApiRoutes.user(state, req))) {
            JsonObject account = entry.getAsJsonObject("account");
            if (req.var("external-id").equals(str(account, "external-id"))) return str(account, "account-number");
        }
        throw new HttpError(404, "record_not_found", "No account " + req.var("external-id"));
    }

    /** {"symbol", "instrument-type"} of a position's underlying. */
    private static JsonObject underlying(JsonObject position) {
        JsonObject u = new JsonObject();
        u.addProperty("symbol", str(position, "underlying-symbol"));
        u.addProperty("instrument-type", str(position, "instrument-type").replace(" Option", ""));
        return u;
    }

    /** The year's sums over the account's positions (of one underlying when given), with effects. */
    private static JsonObject yearGain(StubState state, String number, JsonObject underlying) {
        double gain = 0, commissions = 0, fees = 0;
        for (JsonObject p : state.positionsOf(number)) {
            if (underlying != null && !Objects.equals(underlying, underlying(p))) continue;
            gain += p.has("yearly-realized-gain") ? p.get("yearly-realized-gain").getAsDouble() : 0;
            commissions += p.has("commissions") ? p.get("commissions").getAsDouble() : 0;
            fees += p.has("fees") ? p.get("fees").getAsDouble() : 0;
        }
        JsonObject summary = underlying == null ? new JsonObject() : underlying.deepCopy();
        summary.addProperty("yearly-realized-gain", Math.abs(gain));
        summary.addProperty("yearly-realized-gain-effect", gain > 0 ? "Credit" : gain < 0 ? "Debit" : "None");
        summary.addProperty("commissions", commissions);
        summary.addProperty("commissions-effect", commissions > 0 ? "Debit" : "None");
        summary.addProperty("fees", fees);
        summary.addProperty("fees-effect", fees > 0 ? "Debit" : "None");
        return summary;
    }
}
