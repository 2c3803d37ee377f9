// Stand-in for the broker's servers (not the real server): cash management, digital assets, TastyFx (/api).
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
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Bank links (ACH relationships with micro-deposits), deposits, withdrawals and their dry run,
 * external transactions, pending cash entries, early buying power; digital-asset permission,
 * customer addresses, fund conversions and access tokens; TastyFx tokens. Seeded from
 * data/cash.json; every change of a relationship or transfer is pushed on the account streamer.
 * Linking a bank and withdrawing answer 401 (and send a code) until the session has validated a
 * one-time password.
 */
final class CashRoutes {
    /** Wrong micro-deposit answers before a relationship needs new micro-deposits. */
    static final int MAX_APPROVAL_ATTEMPTS = 3;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ZoneId MARKET_ZONE = ZoneId.of("America/New_York");

    private final StubState state;
    private final JsonObject seed = StubState.seed("cash").getAsJsonObject();
    private final List<JsonObject> relationships = list("ach-relationships");
    private final List<JsonObject> transfers = list("external-transactions");
    private final List<JsonObject> pendingCash = list("pending-cash-entries");
    private final List<JsonObject> permissions = list("digital-asset-permissions");
    private final List<JsonObject> addresses = list("digital-asset-customer-addresses");
    private final List<JsonObject> conversions = list("digital-asset-fund-conversions");
    /** TastyFx tokens per session token. */
    private final Map<String, JsonObject> fxTokens = new HashMap<>();
    private int nextId = 1000;

    private CashRoutes(StubState state) {
        this.state = state;
    }

    static void register(Map<String, Routes> routes, StubState state) {
        new CashRoutes(state).register(routes.get("api"));
    }

    private void register(Routes api) {
        api.post("customers/me/ach-link-token", req -> {
            ApiRoutes.user(state, req);
            JsonObject token = new JsonObject();
            token.addProperty("request-id", StubState.randomToken().substring(0, 16));
            token.addProperty("expiration", Instant.now().plus(30, ChronoUnit.MINUTES).toString());
            token.addProperty("link-token", "link-" + StubState.randomToken());
            return Res.data(token);
        }).post("accounts/{account}/ach-relationships", req -> Res.data(link(req)))
                .get("accounts/{account}/ach-relationships", req -> Res.items(views(ofAccount(req, relationships))))
                .get("accounts/{account}/ach-relationships/active", req -> {
                    for (JsonObject r : ofAccount(req, relationships)) {
                        if (!Set.of("CANCELED", "REJECTED").contains(str(r, "ach-relationship-status"))) return Res.data(view(r));
                    }
                    throw new HttpError(404, "record_not_found", "No active ACH relationship");
                })
                .get("accounts/{account}/ach-relationships/{id}", req -> Res.data(view(relationship(req))))
                .patch("accounts/{account}/ach-relationships/{id}/cancel", req -> {
                    JsonObject r = relationship(req);
                    r.addProperty("ach-relationship-status", "CANCELED");
                    r.addProperty("cancellation-comment", req.param("comment"));
                    return Res.data(changed(r));
                })
                .post("accounts/{account}/ach-relationships/{id}/approval", req -> Res.data(approve(req)))
                .post("accounts/{account}/ach-relationships/{id}/reissue", req -> {
                    JsonObject r = microDepositRelationship(req);
                    sendMicroDeposits(r);
                    return Res.data(changed(r));
                })
                .post("accounts/{account}/deposits", req -> Res.data(transfer(req, "INCOMING")))
                .post("accounts/{account}/withdrawals", req -> {
                    requireOtp(req);
                    JsonObject dryRun = dryRun(req);
                    if (!dryRun.get("is-valid").getAsBoolean()) {
                        throw new HttpError(422, "insufficient_withdrawable_funds",
                                "The amount exceeds the " + dryRun.get("permitted-withdrawal-amount").getAsString() + " that may be withdrawn");
                    }
                    return Res.data(transfer(req, "OUTGOING"));
                })
                .post("accounts/{account}/withdrawals/dry-run", req -> Res.data(dryRun(req)))
                .get("accounts/{account}/external-transactions", req -> {
                    boolean stablecoin = "true".equals(req.param("display-stablecoin"));
                    List<JsonObject> items = new ArrayList<>();
                    for (JsonObject t : ofAccount(req, transfers)) {
                        if (stablecoin || !"STABLECOIN".equals(str(t, "transfer-method"))) items.add(t);
                    }
                    return Res.items(items);
                })
                .delete("accounts/{account}/external-transactions/{id}", req -> {
                    JsonObject t = find(ofAccount(req, transfers), req.var("id"), "external transaction");
                    if (!t.get("is-cancelable").getAsBoolean()) {
                        throw new HttpError(422, "not_cancelable", "This transfer can no longer be canceled");
                    }
                    t.addProperty("state", "CANCELED");
                    t.addProperty("is-cancelable", false);
                    return Res.data(pushTransfer(t));
                })
                .get("accounts/{account}/deposits/{id}/available-buying-power", req -> {
                    JsonObject t = find(ofAccount(req, transfers), req.var("id"), "deposit");
                    BigDecimal amount = BigDecimal.ZERO;
                    if ("INCOMING".equals(str(t, "direction")) && str(t, "buying-power-granted-at") == null
                            && t.get("is-clearing-accepted").getAsBoolean() && Set.of("PENDING", "FUNDS_POSTED").contains(str(t, "state"))) {
                        amount = t.get("amount").getAsBigDecimal().min(seed.get("early-buying-power-limit").getAsBigDecimal());
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("amount", amount.toPlainString());
                    return Res.data(data);
                })
                .get("accounts/{account}/pending-cash-entries", req -> Res.items(ofAccount(req, pendingCash)));
        api.post("accounts/{account}/zero-hash/access-token", req -> Res.data(accessToken(req)))
                .get("accounts/{account}/digital-asset-customer-addresses", req -> {
                    List<JsonObject> items = new ArrayList<>();
                    for (JsonObject a : ofAccount(req, addresses)) {
                        if (str(a, "removed-at") == null) items.add(a);
                    }
                    return Res.items(items);
                })
                .delete("accounts/{account}/digital-asset-customer-addresses/{id}", req -> {
                    JsonObject a = find(ofAccount(req, addresses), req.var("id"), "address");
                    a.addProperty("status", "removed");
                    a.addProperty("removed-at", now());
                    a.addProperty("updated-at", now());
                    return Res.data(a);
                })
                .get("accounts/{account}/digital-asset-fund-conversions", req -> {
                    List<JsonObject> items = new ArrayList<>();
                    for (JsonObject c : ofAccount(req, conversions)) items.add(conversion(c));
                    return Res.items(items);
                })
                .get("accounts/{account}/digital-asset-fund-conversions/{id}",
                        req -> Res.data(conversion(find(ofAccount(req, conversions), req.var("id"), "fund conversion"))))
                .get("accounts/{account}/digital-asset-permission", req -> Res.data(permission(req)))
                .get("tastyfx/tokens", req -> {
                    JsonElement status = seed.getAsJsonObject("tastyfx").get(ApiRoutes.user(state, req));
                    if (status == null) throw new HttpError(404, "record_not_found", "No TastyFx account for this customer");
                    JsonObject tokens = fxTokens.computeIfAbsent(req.header("Authorization"), session -> {
                        JsonObject t = new JsonObject();
                        t.addProperty("account-security-token", "xst-" + StubState.randomToken());
                        t.addProperty("client-security-token", "cst-" + StubState.randomToken());
                        return t;
                    });
                    tokens.add("authentication-status", status);
                    return Res.data(tokens);
                });
    }

    private List<JsonObject> list(String key) {
        return seed.has(key) ? StubState.objects(seed.getAsJsonArray(key)) : new ArrayList<>();
    }

    /** The entries of the path's account, which must be the session customer's. */
    private List<JsonObject> ofAccount(Req req, List<JsonObject> entries) {
        ApiRoutes.account(state, req);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject e : entries) {
            if (req.var("account").equals(str(e, "account-number"))) result.add(e);
        }
        return result;
    }

    private static JsonObject find(List<JsonObject> entries, String id, String what) {
        for (JsonObject e : entries) {
            if (Objects.equals(id, str(e, "id"))) return e;
        }
        throw new HttpError(404, "record_not_found", "No " + what + " " + id);
    }

    /** Without a validated one-time password: 401, and a code is sent to the user. */
    private void requireOtp(Req req) {
        String username = ApiRoutes.user(state, req);
        if (!state.otpSessions.contains(req.header("Authorization"))) {
            state.issueOtp(username);
            throw new HttpError(401, "otp_required", "This request needs a one-time password; one was sent");
        }
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return Instant.now().toString();
    }

    // ---- ACH relationships

    /** The relationship as the client sees it: without the micro-deposit amounts. */
    private static JsonObject view(JsonObject r) {
        JsonObject copy = r.deepCopy();
        copy.remove("micro-deposits");
        return copy;
    }

    private static List<JsonObject> views(List<JsonObject> rs) {
        List<JsonObject> result = new ArrayList<>();
        rs.forEach(r -> result.add(view(r)));
        return result;
    }

    private JsonObject relationship(Req req) {
        return find(ofAccount(req, relationships), req.var("id"), "ACH relationship");
    }

    /** Stamps the change, pushes AchRelationship and returns the client's view. */
    private JsonObject changed(JsonObject r) {
        r.addProperty("updated-at", now());
        JsonObject view = view(r);
        state.publish("account", "AchRelationship", view);
        return view;
    }

    /**
     * A new link replaces (cancels) the account's active one. Micro-deposit links wait for the two
     * amounts (sent now, logged); the others are approved by their provider at once.
     */
    private JsonObject link(Req req) {
        requireOtp(req);
        List<JsonObject> own = ofAccount(req, relationships);
        JsonObject body = req.json();
        String method = str(body, "approval-method");
        for (String key : new String[] {"approval-method", "external-account-id", "institution-type"}) {
            if (str(body, key) == null) throw new HttpError(400, "invalid_parameter", key + " is missing");
        }
        if (!"MICRO_DEPOSIT".equals(method) && str(body, "public-token") == null) {
            throw new HttpError(400, "invalid_parameter", "public-token is missing");
        }
        for (JsonObject old : own) {
            if (!Set.of("CANCELED", "REJECTED").contains(str(old, "ach-relationship-status"))) {
                old.addProperty("ach-relationship-status", "CANCELED");
                old.addProperty("cancellation-comment", "replaced by a new bank link");
                changed(old);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", newId());
        r.addProperty("account-number", req.var("account"));
        r.addProperty("approval-method", method);
        r.addProperty("external-account-id", str(body, "external-account-id"));
        r.addProperty("institution-type", str(body, "institution-type"));
        r.addProperty("ext-relationship-id", "EXT" + r.get("id").getAsString());
        r.addProperty("bank-account-type", "CHECKING");
        String external = str(body, "external-account-id");
        r.addProperty("nickname", "Bank " + external);
        r.addProperty("bank-account-number-mask", external.substring(Math.max(0, external.length() - 4)));
        r.addProperty("approval-attempts-count", 0);
        r.addProperty("max-approval-attempts", false);
        r.addProperty("created-at", now());
        if ("MICRO_DEPOSIT".equals(method)) sendMicroDeposits(r);
        else r.addProperty("ach-relationship-status", "APPROVED");
        relationships.add(0, r);
        return changed(r);
    }

    private JsonObject microDepositRelationship(Req req) {
        JsonObject r = relationship(req);
        if (!"MICRO_DEPOSIT".equals(str(r, "approval-method")) || !"PENDING".equals(str(r, "ach-relationship-status"))) {
            throw new HttpError(422, "not_awaiting_micro_deposits", "This relationship is not awaiting micro-deposits");
        }
        return r;
    }

    private static void sendMicroDeposits(JsonObject r) {
        JsonArray amounts = new JsonArray();
        for (int i = 0; i < 2; i++) amounts.add(BigDecimal.valueOf(1 + RANDOM.nextInt(99), 2));
        r.add("micro-deposits", amounts);
        r.addProperty("ach-relationship-status", "PENDING");
        r.addProperty("approval-attempts-count", 0);
        r.addProperty("max-approval-attempts", false);
        // The two amounts are only written to the stub's log. Real micro-deposits are paid into
        // the linked bank account, and the customer reads them from there to approve the link.
        StubServer.log("micro-deposits for ACH relationship " + str(r, "id") + ": " + amounts);
    }

    /** The two amounts in either order approve; a wrong pair counts an attempt (422). */
    private JsonObject approve(Req req) {
        JsonObject r = microDepositRelationship(req);
        if (r.get("max-approval-attempts").getAsBoolean()) {
            throw new HttpError(422, "max_approval_attempts", "Too many attempts; ask for new micro-deposits");
        }
        Set<BigDecimal> sent = new HashSet<>();
        r.getAsJsonArray("micro-deposits").forEach(a -> sent.add(a.getAsBigDecimal().stripTrailingZeros()));
        JsonObject body = req.json();
        Set<BigDecimal> given = new HashSet<>();
        for (String key : new String[] {"amount-one", "amount-two"}) {
            if (body.has(key)) given.add(body.get(key).getAsBigDecimal().stripTrailingZeros());
        }
        if (sent.equals(given)) {
            r.addProperty("ach-relationship-status", "APPROVED");
            return changed(r);
        }
        int attempts = r.get("approval-attempts-count").getAsInt() + 1;
        r.addProperty("approval-attempts-count", attempts);
        r.addProperty("max-approval-attempts", attempts >= MAX_APPROVAL_ATTEMPTS);
        changed(r);
        throw new HttpError(422, "invalid_micro_deposit_amounts", "The amounts do not match the micro-deposits");
    }

    // ---- transfers

    private JsonObject pushTransfer(JsonObject t) {
        t.addProperty("updated-at", now());
        state.publish("account", "ExternalTransaction", t);
        return t;
    }

    /** Cash that may leave the account: cash-available-to-withdraw less the pending withdrawals. */
    private BigDecimal withdrawable(Req req) {
        BigDecimal available = state.balances.get(req.var("account")).get("cash-available-to-withdraw").getAsBigDecimal();
        for (JsonObject t : ofAccount(req, transfers)) {
            if ("OUTGOING".equals(str(t, "direction")) && t.get("is-cancelable").getAsBoolean()) {
                available = available.subtract(t.get("amount").getAsBigDecimal());
            }
        }
        return available.max(BigDecimal.ZERO);
    }

    private static BigDecimal amount(JsonObject body) {
        if (!body.has("amount") || body.get("amount").isJsonNull()) {
            throw new HttpError(400, "invalid_parameter", "amount is missing");
        }
        return body.get("amount").getAsBigDecimal();
    }

    private JsonObject dryRun(Req req) {
        BigDecimal amount = amount(req.json());
        BigDecimal permitted = withdrawable(req);
        JsonObject result = new JsonObject();
        result.addProperty("amount", amount.toPlainString());
        result.addProperty("permitted-withdrawal-amount", permitted.toPlainString());
        result.addProperty("is-valid", amount.signum() > 0 && amount.compareTo(permitted) <= 0);
        return result;
    }

    /** A new pending ACH transfer over the account's approved relationship; pushed. */
    private JsonObject transfer(Req req, String direction) {
        JsonObject body = req.json();
        BigDecimal amount = amount(body);
        if (amount.signum() <= 0) throw new HttpError(400, "invalid_parameter", "amount must be positive");
        JsonObject r = find(ofAccount(req, relationships), str(body, "ach-relationship-id"), "ACH relationship");
        if (!"APPROVED".equals(str(r, "ach-relationship-status"))) {
            throw new HttpError(422, "relationship_not_approved", "The bank link is not approved");
        }
        LocalDate today = LocalDate.now(MARKET_ZONE);
        JsonObject t = new JsonObject();
        t.addProperty("id", newId());
        t.addProperty("account-number", req.var("account"));
        t.addProperty("direction", direction);
        t.addProperty("amount", amount.toPlainString());
        t.addProperty("state", "PENDING");
        t.addProperty("transfer-method", str(body, "transfer-method") == null ? "ACH" : str(body, "transfer-method"));
        t.addProperty("ach-relationship-id", str(r, "id"));
        t.addProperty("banking-date", today.toString());
        t.addProperty("funds-available-date", today.plusDays(5).toString());
        t.addProperty("is-cancelable", true);
        t.addProperty("is-clearing-accepted", "INCOMING".equals(direction));
        t.addProperty("created-at", now());
        t.add("ach-relationship", view(r));
        transfers.add(0, t);
        return pushTransfer(t);
    }

    // ---- digital assets

    private JsonObject permission(Req req) {
        ApiRoutes.account(state, req);
        for (JsonObject p : permissions) {
            if (req.var("account").equals(str(p, "account-number"))) return p;
        }
        JsonObject none = new JsonObject();
        none.addProperty("account-number", req.var("account"));
        none.addProperty("is-deposits-enabled", false);
        none.addProperty("is-withdrawals-enabled", false);
        return none;
    }

    /** A fund conversion with its customer address nested. */
    private JsonObject conversion(JsonObject c) {
        JsonObject copy = c.deepCopy();
        String addressId = str(c, "digital-asset-customer-address-id");
        for (JsonObject a : addresses) {
            if (Objects.equals(addressId, str(a, "id"))) copy.add("digital-asset-customer-address", a.deepCopy());
        }
        return copy;
    }

    /**
     * A token for the Zero Hash page of one permission: deposits and withdrawals need the account's
     * digital-asset permission; a crypto withdrawal also an address that may withdraw, and an amount.
     */
    private JsonObject accessToken(Req req) {
        JsonObject body = req.json();
        String permission = str(body, "permission");
        if (permission == null) throw new HttpError(400, "invalid_parameter", "permission is missing");
        JsonObject allowed = permission(req);
        Predicate<String> enabled = key -> allowed.get(key).getAsBoolean();
        if (permission.contains("withdrawal") ? !enabled.test("is-withdrawals-enabled") : !enabled.test("is-deposits-enabled")) {
            throw new HttpError(403, "permission_denied", "Digital-asset " + permission + " are not enabled for this account");
        }
        if ("crypto-withdrawals".equals(permission)) {
            JsonObject a = find(ofAccount(req, addresses), str(body, "digital-asset-customer-address-id"), "address");
            if (!"active".equalsIgnoreCase(str(a, "status")) || str(a, "removed-at") != null || a.get("withdrawals-blocked").getAsBoolean()) {
                throw new HttpError(422, "address_not_allowed", "Withdrawals to this address are blocked");
            }
            if (!body.has("withdrawal-amount") || body.get("withdrawal-amount").getAsBigDecimal().signum() <= 0) {
                throw new HttpError(400, "invalid_parameter", "withdrawal-amount must be positive");
            }
        }
        JsonObject token = new JsonObject();
        token.addProperty("token", "zh-" + permission + "-" + StubState.randomToken());
        return token;
    }
}
