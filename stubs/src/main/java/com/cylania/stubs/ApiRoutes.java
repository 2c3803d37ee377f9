// Stand-in for the broker's servers (not the real server): the REST API at the service URL (/api).
package com.cylania.stubs;

import static com.cylania.stubs.StubState.str;

import com.cylania.stubs.StubServer.HttpError;
import com.cylania.stubs.StubServer.Req;
import com.cylania.stubs.StubServer.Res;
import com.cylania.stubs.StubServer.Routes;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sessions (login with the one-time password when the user has two-factor on, employee logins,
 * the device challenge of a user whose device is not trusted yet, validation, logout), one-time
 * passwords for sensitive requests, password reset and confirmation emails, the customer, its
 * accounts with balances, positions and trading status, and quote-streamer tokens.
 */
final class ApiRoutes {
    static final String OTP_HEADER = "X-Tastyworks-OTP";
    static final String ATTEMPTS_HEADER = "X-Tastyworks-Login-Attempts-Remaining";
    static final String CHALLENGE_HEADER = "X-Tastyworks-Challenge-Token";
    static final String EMPLOYEE_DOMAIN = "tastyworks_employees";
    /** Wrong security answers before a device challenge is dropped. */
    static final int MAX_CHALLENGE_ANSWERS = 3;

    private ApiRoutes() {
    }

    static void register(Routes api, StubState state) {
        // Device challenges by token: {"username", "step", "attempts"}.
        Map<String, JsonObject> challenges = new HashMap<>();
        api.post("sessions", req -> login(state, req, challenges))
                .post("sessions/validate", req -> Res.data(userJson(state, user(state, req), null)))
                .delete("sessions", req -> {
                    user(state, req);
                    String token = req.header("Authorization");
                    state.sessions.remove(token);
                    state.otpSessions.remove(token);
                    state.quoteTokens.values().removeIf(token::equals);
                    return Res.json(200, new JsonObject());
                })
                .post("sessions/one-time-password-request", req -> {
                    state.issueOtp(user(state, req));
                    return Res.json(201, new JsonObject());
                })
                .post("sessions/validate-one-time-password", req -> {
                    String username = user(state, req), code = req.header(OTP_HEADER);
                    if (code == null || !code.equals(state.otps.get(username))) {
                        throw new HttpError(400, "invalid_otp", "The one-time password is invalid or has expired");
                    }
                    state.otps.remove(username);
                    state.otpSessions.add(req.header("Authorization"));
                    return Res.json(201, new JsonObject());
                })
                .get("users/me/two-factor-method", req -> {
                    String method = str(state.users.get(user(state, req)), "two-factor");
                    JsonObject data = new JsonObject();
                    data.addProperty("is-active", method != null);
                    data.addProperty("type", method);
                    return Res.data(data);
                })
                .post("password/reset", req -> {
                    JsonObject user = state.findUser(req.param("login"));
                    if (user == null) throw new HttpError(404, "record_not_found", "No user with that login");
                    return mail(state, user, "password-reset");
                })
                .post("confirmation", req -> {
                    JsonObject user = state.findUser(req.param("email"));
                    if (user == null) throw new HttpError(404, "record_not_found", "No user with that email");
                    if (!Boolean.FALSE.equals(bool(user, "confirmed"))) {
                        throw new HttpError(422, "already_confirmed", "This email address is already confirmed");
                    }
                    return mail(state, user, "confirmation");
                })
                .post("device-challenge", req -> {
                    JsonObject challenge = challenge(challenges, req);
                    JsonObject user = state.users.get(str(challenge, "username"));
                    JsonObject seeded = user.getAsJsonObject("device-challenge");
                    if (req.param("answer") != null && "security_question".equals(str(challenge, "step"))) {
                        if (!req.param("answer").trim().equalsIgnoreCase(str(seeded, "answer"))) {
                            int left = challenge.get("attempts").getAsInt() - 1;
                            challenge.addProperty("attempts", left);
                            if (left == 0) challenges.remove(req.header(CHALLENGE_HEADER));
                            return Res.error(403, "invalid_answer", "The answer is not correct")
                                    .header(ATTEMPTS_HEADER, String.valueOf(left));
                        }
                        challenge.addProperty("step", "otp_verification");
                        state.issueOtp(str(user, "username"));
                    }
                    JsonObject data = new JsonObject();
                    data.add("step", challenge.get("step"));
                    for (String key : new String[] {"question", "device", "location"}) data.add(key, seeded.get(key));
                    data.add("email", user.get("email"));
                    data.add("phone", user.get("phone"));
                    Res res = Res.data(data);
                    return "otp_verification".equals(str(challenge, "step")) ? res.header(OTP_HEADER, "required; sms") : res;
                })
                .post("device-challenge/resend-otp", req -> {
                    JsonObject challenge = challenge(challenges, req);
                    if (!"otp_verification".equals(str(challenge, "step"))) {
                        throw new HttpError(400, "question_unanswered", "Answer the security question first");
                    }
                    state.issueOtp(str(challenge, "username"));
                    return Res.json(201, new JsonObject());
                })
                .get("customers/me", req -> {
                    JsonObject customer = state.customerOf(user(state, req));
                    if (customer == null) throw new HttpError(404, "record_not_found", "This user has no customer");
                    return Res.data(customer);
                })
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

    private static JsonObject challenge(Map<String, JsonObject> challenges, Req req) {
        JsonObject challenge = challenges.get(String.valueOf(req.header(CHALLENGE_HEADER)));
        if (challenge == null) throw new HttpError(404, "challenge_not_found", "This device challenge is unknown or has ended");
        return challenge;
    }

    /** Puts an email of the kind (with a fresh token) in the outbox. */
    private static Res mail(StubState state, JsonObject user, String kind) {
        JsonObject mail = new JsonObject();
        mail.add("to", user.get("email"));
        mail.addProperty("kind", kind);
        mail.addProperty("token", StubState.randomToken());
        // The email only goes into the state's mails list; no message reaches the user's address,
        // as a real password-reset or confirmation email would.
        state.mails.add(mail);
        return Res.json(201, new JsonObject());
    }

    private static Boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBoolean() : null;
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
     * Wrong password: 401 with the attempts left, locked after MAX_LOGIN_ATTEMPTS; the employee
     * domain only for employees; an unconfirmed email: 401 asking to confirm it. A device not yet
     * trusted: 403 with a challenge token, until a login carries the code sent at the challenge's
     * last step. Two-factor users without the right code in the OTP header: 403 with
     * "required; METHOD" in that header and a fresh code issued.
     */
    private static Res login(StubState state, Req req, Map<String, JsonObject> challenges) {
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
        if (EMPLOYEE_DOMAIN.equals(req.param("client-domain")) && !Boolean.TRUE.equals(bool(user, "employee"))) {
            return Res.error(401, "not_employee", "Only employees may log in here");
        }
        if (Boolean.FALSE.equals(bool(user, "confirmed"))) {
            return Res.error(401, "email_not_confirmed", "Please confirm your email address before logging in");
        }
        String code = req.header(OTP_HEADER);
        if (user.has("device-challenge")) {
            boolean passed = code != null && code.equals(state.otps.get(username)) && challenges.values().removeIf(c ->
                    username.equals(str(c, "username")) && "otp_verification".equals(str(c, "step")));
            if (!passed) {
                String token = StubState.randomToken();
                JsonObject challenge = new JsonObject();
                challenge.addProperty("username", username);
                challenge.addProperty("step", "security_question");
                challenge.addProperty("attempts", MAX_CHALLENGE_ANSWERS);
                challenges.put(token, challenge);
                return Res.error(403, "device_challenge_required", "This device must be verified before logging in")
                        .header(CHALLENGE_HEADER, token);
            }
            user.remove("device-challenge");
        } else {
            String method = str(user, "two-factor");
            if (method != null && (code == null || !code.equals(state.otps.get(username)))) {
                state.issueOtp(username);
                return Res.error(403, "otp_required", "A one-time password is required; it was sent by " + method)
                        .header(OTP_HEADER, "required; " + method);
            }
        }
        state.loginFailures.remove(username);
        state.otps.remove(username);
        String token = StubState.randomToken();
        state.sessions.put(token, username);
        return Res.data(userJson(state, username, token));
    }
}
