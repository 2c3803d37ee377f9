// Stand-in for the broker's servers (not the real server): the REST API at the service URL (/api).
package com.cylania.stubs;

import static com.cylania.stubs.StubState.str;

import com.cylania.stubs.StubServer.HttpError;
import com.cylania.stubs.StubServer.Req;
import com.cylania.stubs.StubServer.Res;
import com.cylania.stubs.StubServer.Routes;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sessions (login with the one-time password when the user has two-factor on), the customer, its
 * accounts with balances, positions and trading status, and quote-streamer tokens.
 */
final class ApiRoutes {
    static final String OTP_HEADER = "X-Tastyworks-OTP";
    static final String ATTEMPTS_HEADER = "X-Tastyworks-Login-Attempts-Remaining";

    private ApiRoutes() {
    }

    static void register(Routes api, StubState state) {
        api.post("sessions", req -> login(state, req))
                .post("sessions/validate", req -> Res.data(userJson(state, user(state, req), null)))
                .delete("sessions", req -> {
                    user(state, req);
                    String token = req.header("Authorization");
                    state.sessions.remove(token);
                    state.quoteTokens.values().removeIf(token::equals);
                    return Res.json(200, new JsonObject());
                })
                .get("customers/me", req -> Res.data(state.customerOf(user(state, req))))
                .get("customers/me/accounts", req -> {
                    List<JsonObject> items = new ArrayList<>();
                    for (JsonObject entry : state.accountsOf(user(state, req))) {
                        JsonObject item = new JsonObject();
                        item.add("authority-level", entry.get("authority-level"));
                        item.add("account", entry.get("account"));
                        items.add(item);
                    }
                    return Res.items(items);
                })
                .get("accounts/{account}", req -> Res.data(account(state, req).getAsJsonObject("account")))
                .get("accounts/{account}/balances", req -> {
                    account(state, req);
                    return Res.data(state.balances.get(req.var("account")));
                })
                .get("accounts/{account}/trading-status", req -> Res.data(account(state, req).getAsJsonObject("trading-status")))
                .get("accounts/{account}/positions", req -> {
                    account(state, req);
                    boolean closedToo = "true".equals(req.param("include-closed-positions"));
                    List<JsonObject> items = new ArrayList<>();
                    for (JsonObject p : state.positionsOf(req.var("account"))) {
                        if (closedToo || p.get("quantity").getAsDouble() != 0) items.add(p);
                    }
                    return Res.items(items);
                })
                .get("quote-streamer-tokens", req -> {
                    user(state, req);
                    String token = StubState.randomToken();
                    state.quoteTokens.put(token, req.header("Authorization"));
                    String dxlink = "ws://" + req.host() + "/dxlink";
                    JsonObject data = new JsonObject();
                    data.addProperty("token", token);
                    data.addProperty("streamer-url", dxlink);
                    data.addProperty("websocket-url", dxlink);
                    data.addProperty("dxlink-url", dxlink);
                    data.addProperty("level", str(state.settings, "quote-level"));
                    return Res.data(data);
                });
    }

    /** The username of the request's session; 401 without a live token. */
    static String user(StubState state, Req req) {
        String username = state.sessionUser(req.header("Authorization"));
        if (username == null) throw new HttpError(401, "token_invalid", "This session is invalid or has expired");
        return username;
    }

    /** The entry of the account in the path, which must belong to the session's customer. */
    static JsonObject account(StubState state, Req req) {
        String username = user(state, req);
        for (JsonObject entry : state.accountsOf(username)) {
            if (req.var("account").equals(str(entry.getAsJsonObject("account"), "account-number"))) return entry;
        }
        throw new HttpError(404, "record_not_found", "No account " + req.var("account"));
    }

    private static JsonObject userJson(StubState state, String username, String sessionToken) {
        JsonObject seeded = state.users.get(username);
        JsonObject user = new JsonObject();
        for (String key : new String[] {"email", "username", "nickname", "external-id"}) user.add(key, seeded.get(key));
        if (sessionToken == null) return user;
        JsonObject data = new JsonObject();
        data.add("user", user);
        data.addProperty("session-token", sessionToken);
        return data;
    }

    /**
     * Wrong password: 401 with the attempts left, locked after MAX_LOGIN_ATTEMPTS. Two-factor users
     * without the right code in the OTP header: 403 with "required; METHOD" in that header and a
     * fresh code issued.
     */
    private static Res login(StubState state, Req req) {
        JsonObject user = state.findUser(req.param("login"));
        if (user == null) return Res.error(401, "invalid_credentials", "Invalid login, please check your username and password");
        String username = str(user, "username");
        int failures = state.loginFailures.getOrDefault(username, 0);
        if (failures >= StubState.MAX_LOGIN_ATTEMPTS) {
            return Res.error(401, "account_locked", "Your account is locked after too many failed logins").header(ATTEMPTS_HEADER, "0");
        }
        if (!str(user, "password").equals(req.param("password"))) {
            state.loginFailures.put(username, ++failures);
            return Res.error(401, "invalid_credentials", "Invalid login, please check your username and password")
                    .header(ATTEMPTS_HEADER, String.valueOf(StubState.MAX_LOGIN_ATTEMPTS - failures));
        }
        String method = str(user, "two-factor");
        String code = req.header(OTP_HEADER);
        if (method != null && (code == null || !code.equals(state.otps.get(username)))) {
            state.issueOtp(username);
            return Res.error(403, "otp_required", "A one-time password is required; it was sent by " + method)
                    .header(OTP_HEADER, "required; " + method);
        }
        state.loginFailures.remove(username);
        state.otps.remove(username);
        String token = StubState.randomToken();
        state.sessions.put(token, username);
        return Res.data(userJson(state, username, token));
    }
}
