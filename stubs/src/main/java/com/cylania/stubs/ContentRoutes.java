// Stand-in for the broker's servers (not the real server): content stack, research and news, art cards, referral, test drive, devices.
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
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of the content stack's delivery API (/contentstack), the research proxy's snapshot
 * reports, consensus and news (/vast), marketing art cards and Salesforce configuration (/vast),
 * referral users, the test drive and mobile devices (/api), computed from StubState.content
 * (seeded from data/content.json). A consensus is counted from the analysts' ratings; a test
 * drive expires its seeded number of days after it is started.
 */
final class ContentRoutes {
    private static final String PROXY = "refinitiv-proxy/tasty/";
    private static final Set<String> DEVICE_TYPES = Set.of("ios", "android");

    private final StubState state;
    private final JsonObject content;

    private ContentRoutes(StubState state) {
        this.state = state;
        content = state.content;
    }

    static void register(Map<String, Routes> routes, StubState state) {
        ContentRoutes c = new ContentRoutes(state);
        routes.get("contentstack")
                .get("v3/content_types/{type}/entries", c::entries)
                .get("v3/content_types/{type}/entries/{uid}", c::entry);
        routes.get("vast")
                .get(PROXY + "snapshot-reports/{symbol}", req -> Res.data(c.research(req).getAsJsonObject("snapshot-report")))
                .get(PROXY + "consensus/{symbol}", c::consensus)
                .get(PROXY + "news", c::news)
                .get(PROXY + "news/{id}", req -> c.story(req, "news", "story"))
                .get(PROXY + "top-news/{topic}", c::topNews)
                .get(PROXY + "top-news-story/{id}", req -> c.story(req, "top-news", "text"))
                .get("marketing/art-cards", req -> {
                    if (!state.content.has("art-cards")) throw new HttpError(404, "record_not_found", "No art cards");
                    return Res.items(StubState.objects(state.content.getAsJsonArray("art-cards")));
                })
                .get("salesforce-configuration", req -> {
                    ApiRoutes.user(state, req);
                    return Res.data(state.content.getAsJsonObject("salesforce-configuration"));
                });
        routes.get("api")
                .get("referral-users/me", req -> Res.data(c.referralUser(ApiRoutes.user(state, req))))
                .patch("referral-users/me", c::patchReferralUser)
                .post("customers", c::createCustomer)
                .get("customers/me/test-drive", req -> Res.data(c.testDrive(ApiRoutes.user(state, req))))
                .post("customers/me/test-drive", c::createTestDrive)
                .post("customers/me/test-drive/activate", c::startTestDrive)
                .get("test-drive/expiration-time", req -> {
                    JsonObject testDrive = c.testDrive(ApiRoutes.user(state, req));
                    if (!testDrive.has("activated-at")) throw new HttpError(404, "record_not_found", "The test drive has not started");
                    JsonObject data = new JsonObject();
                    data.addProperty("expiration-time", c.expiration(testDrive).toString());
                    return Res.data(data);
                })
                .post("customers/me/mobile-devices", c::registerDevice)
                .delete("customers/me/mobile-devices/{token}", req -> {
                    JsonArray devices = c.devices(ApiRoutes.user(state, req));
                    for (JsonElement d : devices) {
                        if (req.var("token").equals(str(d.getAsJsonObject(), "device-token"))) {
                            devices.remove(d);
                            return Res.json(200, new JsonObject());
                        }
                    }
                    throw new HttpError(404, "record_not_found", "No such device");
                });
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) parent.add(key, new JsonObject());
        return parent.getAsJsonObject(key);
    }

    // ---- content stack ----

    /** The content type's entries, once the delivery token and API key match the seeded ones. */
    private List<JsonObject> contentType(Req req) {
        JsonObject stack = content.getAsJsonObject("contentstack");
        if (!str(stack, "delivery-token").equals(req.header("access_token")) || !str(stack, "api-key").equals(req.header("api_key"))) {
            throw new HttpError(401, "access_denied", "Invalid delivery token or API key");
        }
        JsonArray entries = stack.getAsJsonObject("content-types").getAsJsonArray(req.var("type"));
        if (entries == null) throw new HttpError(422, "content_type_not_found", "The Content Type '" + req.var("type") + "' was not found");
        return StubState.objects(entries);
    }

    private Res entries(Req req) {
        JsonObject body = new JsonObject();
        List<JsonObject> entries = contentType(req);
        body.add("entries", StubState.array(entries));
        // Only include_count is read here; other query parameters are ignored, so every entry of
        // the type comes back in one response, unlike the content stack's delivery API, which
        // pages entries with limit and skip.
        if ("true".equals(req.param("include_count"))) body.addProperty("count", entries.size());
        return Res.json(200, body);
    }

    private Res entry(Req req) {
        for (JsonObject e : contentType(req)) {
            if (req.var("uid").equals(str(e, "uid"))) {
                JsonObject body = new JsonObject();
                body.add("entry", e);
                return Res.json(200, body);
            }
        }
        throw new HttpError(404, "entry_not_found", "The requested entry doesn't exist");
    }

    // ---- research and news ----

    private JsonObject research(Req req) {
        ApiRoutes.user(state, req);
        JsonObject research = content.getAsJsonObject("research").getAsJsonObject(req.var("symbol"));
        if (research == null) throw new HttpError(404, "record_not_found", "No research for " + req.var("symbol"));
        return research;
    }

    /** Counts of the analysts' ratings (1 strong buy .. 5 strong sell) and their mean. */
    private Res consensus(Req req) {
        JsonObject research = research(req);
        int[] counts = new int[6];
        double sum = 0;
        JsonArray ratings = research.getAsJsonArray("ratings");
        for (JsonElement r : ratings) {
            counts[r.getAsInt()]++;
            sum += r.getAsInt();
        }
        JsonObject data = new JsonObject();
        data.addProperty("total-analysts", ratings.size());
        data.addProperty("current-mean-rating", ratings.isEmpty() ? null : String.format(Locale.ROOT, "%.4f", sum / ratings.size()));
        String[] names = {null, "strong-buy", "buy", "hold", "sell", "strong-sell"};
        for (int i = 1; i < names.length; i++) data.addProperty(names[i], counts[i]);
        JsonObject ratios = research.getAsJsonObject("snapshot-report").getAsJsonObject("ratios");
        data.add("price-to-earnings-excluding-extra-items", ratios.get("price-to-earnings-excluding-extra-items"));
        data.add("earnings-per-share", ratios.get("ttm-eps-excluding-extra-items"));
        return Res.data(data);
    }

    /** The symbol as several are sent: lower case, runs of other characters as one dash ("BRK/B" is "brk-b"). */
    private static String dasherized(String symbol) {
        return symbol.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    /** Stories about any of the symbols (symbol, or dasherized symbol[] for several), newest first, without their text. */
    private Res news(Req req) {
        ApiRoutes.user(state, req);
        List<String> symbols = new ArrayList<>(req.params("symbol[]"));
        if (req.param("symbol") != null) symbols.add(dasherized(req.param("symbol")));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject story : StubState.objects(content.getAsJsonArray("news"))) {
            for (JsonElement s : story.getAsJsonArray("related-symbols")) {
                if (symbols.contains(dasherized(s.getAsString()))) {
                    JsonObject item = story.deepCopy();
                    item.remove("story");
                    items.add(item);
                    break;
                }
            }
        }
        items.sort((a, b) -> str(b, "created-at").compareTo(str(a, "created-at")));
        return Res.items(items);
    }

    private Res topNews(Req req) {
        ApiRoutes.user(state, req);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject story : StubState.objects(content.getAsJsonArray("top-news"))) {
            if (req.var("topic").equals(str(story, "topic"))) {
                JsonObject item = story.deepCopy();
                item.remove("text");
                items.add(item);
            }
        }
        return Res.items(items);
    }

    /** The headline and the text (under textKey) of one story of the list. */
    private Res story(Req req, String listKey, String textKey) {
        ApiRoutes.user(state, req);
        for (JsonObject story : StubState.objects(content.getAsJsonArray(listKey))) {
            if (req.var("id").equals(str(story, "id"))) {
                JsonObject data = new JsonObject();
                data.add("headline", story.get("headline"));
                data.add(textKey, story.get(textKey));
                return Res.data(data);
            }
        }
        throw new HttpError(404, "record_not_found", "No story " + req.var("id"));
    }

    // ---- referral users ----

    private JsonObject referralUser(String username) {
        JsonObject user = content.getAsJsonObject("referral-users").getAsJsonObject(username);
        if (user == null) throw new HttpError(404, "record_not_found", "Not a referral user");
        return user;
    }

    /** A seeded promotional code, or another user's referral code (which earns that user a credit). */
    private Res patchReferralUser(Req req) {
        String username = ApiRoutes.user(state, req);
        JsonObject user = referralUser(username), body = req.json();
        if (body.has("promotional-code")) {
            String code = str(body, "promotional-code");
            boolean known = false;
            for (JsonElement p : content.getAsJsonArray("promotional-codes")) known |= p.getAsString().equals(code);
            if (!known) throw new HttpError(422, "invalid_promotional_code", "Unknown promotional code");
            user.addProperty("promotional-code", code);
        }
        if (body.has("referral-used")) {
            if (user.has("referral-used")) throw new HttpError(422, "referral_already_used", "A referral code was already used");
            String code = str(body.getAsJsonObject("referral-used"), "code");
            JsonObject referrer = null;
            for (Map.Entry<String, JsonElement> e : content.getAsJsonObject("referral-users").entrySet()) {
                JsonObject other = e.getValue().getAsJsonObject();
                if (!e.getKey().equals(username) && code != null && code.equals(str(child(other, "referral"), "code"))) referrer = other;
            }
            if (referrer == null) throw new HttpError(422, "invalid_referral_code", "Unknown referral code");
            referrer.addProperty("credits", referrer.get("credits").getAsInt() + 1);
            user.add("referral-used", body.get("referral-used"));
        }
        return Res.data(user);
    }

    // ---- test drive ----

    /** A customer for a user who has none yet (the test-drive sign-up). */
    private Res createCustomer(Req req) {
        String username = ApiRoutes.user(state, req);
        JsonObject user = state.users.get(username), body = req.json();
        if (state.customerOf(username) != null) throw new HttpError(409, "customer_exists", "The user already has a customer");
        if (!str(user, "email").equalsIgnoreCase(str(body, "email"))) throw new HttpError(422, "invalid_email", "Not the user's email");
        JsonObject customer = body.deepCopy();
        customer.addProperty("id", String.valueOf(2000 + state.customers.size()));
        state.customers.put(str(customer, "id"), customer);
        user.addProperty("customer-id", str(customer, "id"));
        return Res.json(201, new JsonObject());
    }

    private JsonObject testDrive(String username) {
        JsonObject testDrive = child(content, "test-drives").getAsJsonObject(username);
        if (testDrive == null) throw new HttpError(404, "record_not_found", "No test drive");
        if (testDrive.has("activated-at")) testDrive.addProperty("is-expired", Instant.now().isAfter(expiration(testDrive)));
        return testDrive;
    }

    private Instant expiration(JsonObject testDrive) {
        return Instant.parse(str(testDrive, "activated-at")).plus(content.get("test-drive-days").getAsLong(), ChronoUnit.DAYS);
    }

    private Res createTestDrive(Req req) {
        String username = ApiRoutes.user(state, req);
        JsonObject customer = state.customerOf(username);
        if (customer == null) throw new HttpError(422, "customer_required", "Create a customer first");
        if (child(content, "test-drives").has(username)) throw new HttpError(422, "test_drive_exists", "The test drive exists");
        JsonObject testDrive = new JsonObject();
        testDrive.addProperty("account-number", "5WTD" + str(customer, "id"));
        testDrive.addProperty("is-expired", false);
        testDrive.addProperty("profit-loss", "0.0");
        testDrive.addProperty("profit-loss-effect", "None");
        child(content, "test-drives").add(username, testDrive);
        return Res.data(testDrive);
    }

    private Res startTestDrive(Req req) {
        JsonObject testDrive = testDrive(ApiRoutes.user(state, req));
        if (testDrive.has("activated-at")) throw new HttpError(422, "test_drive_started", "The test drive has started already");
        testDrive.addProperty("activated-at", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString());
        testDrive.addProperty("expires-on", expiration(testDrive).atZone(ZoneOffset.UTC).toLocalDate().toString());
        return Res.data(testDrive);
    }

    // ---- mobile devices ----

    private JsonArray devices(String username) {
        JsonObject all = child(content, "mobile-devices");
        if (!all.has(username)) all.add(username, new JsonArray());
        return all.getAsJsonArray(username);
    }

    /** Registers the device's token for push messages; a token registered again is replaced. */
    private Res registerDevice(Req req) {
        JsonArray devices = devices(ApiRoutes.user(state, req));
        JsonObject body = req.json();
        if (!DEVICE_TYPES.contains(str(body, "device-type")) || str(body, "device-token") == null) {
            throw new HttpError(422, "invalid_device", "device-type must be ios or android, with a device-token");
        }
        devices.asList().removeIf(d -> str(body, "device-token").equals(str(d.getAsJsonObject(), "device-token")));
        devices.add(body);
        return Res.json(201, new JsonObject());
    }
}
