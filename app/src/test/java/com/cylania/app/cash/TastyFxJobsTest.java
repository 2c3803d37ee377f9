// Tests of TastyFx eligibility, credentials and the web-view sign-in, against the stand-ins.
package com.cylania.app.cash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.tw.model.TastyFxCredentials;
import com.cylania.tw.service.WebViewService;
import com.cylania.tw.util.TastyFxMessageUtil;
import com.cylania.util.WrappedRequestState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/**
 * Seeded (stubs/data/cash.json): alice is signed up for TastyFx, bob has not finished onboarding,
 * carol has no TastyFx account.
 */
class TastyFxJobsTest {

    /** Records what the service does to the web view and keeps the page's handlers. */
    static final class Page implements WebViewService.WebViewProxy {
        /**
         * Concurrent lists because the service adds to them while the test thread polls them in
         * until and the assertions, so reads see the additions without extra locking.
         */
        final List<String> loaded = new CopyOnWriteArrayList<>();
        final List<String> scripts = new CopyOnWriteArrayList<>();
        /**
         * The handlers the service registers; the test calls them itself to act out the page
         * finishing a load and posting alerts.
         */
        Consumer<String> onUrlLoad;
        Consumer<String> onAlert;

        public boolean isDarkTheme() { return false; }
        public void loadUrl(String url) { loaded.add(url); }
        public void executeScript(String script) { scripts.add(script); }
        /**
         * Window members, theme changes and redirects play no part in these tests, so these calls
         * are ignored.
         */
        public void setWindowMember(String key, Object member) { }
        public void onUrlLoad(Consumer<String> handler) { onUrlLoad = handler; }
        public void onAlert(Consumer<String> handler) { onAlert = handler; }
        public void onNavigationRedirect(Consumer<String> handler) { }
    }

    @Test
    void eligibilityFollowsTheAccountsOfTheSession() throws Exception {
        // 5WT00001: an individual margin account the customer owns
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            // isEligible is read on the app's loop through onLoop; seeded 5WT00001 is an
            // individual margin account the customer owns, so it passes.
            assertTrue(s.onLoop(s.app.tastyFxService()::isEligible));
        }
        // The third argument edits the seeded state before login and turns 5WT00001 into a cash
        // account, which makes the same user ineligible.
        try (JobSession s = JobSession.login("alice", "alice-pass", state -> state.accounts.get("5WT00001")
                .getAsJsonObject("account").addProperty("margin-or-cash", "Cash"))) {
            assertFalse(s.onLoop(s.app.tastyFxService()::isEligible));
        }
        // logged in without accounts
        try (JobSession s = JobSession.signIn("carol", "carol-pass")) {
            assertFalse(s.onLoop(s.app.tastyFxService()::isEligible));
        }
    }

    @Test
    void signInAnswersTheAppReadyMessageWithTheCredentials() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            // Fetched first so the tokens can later be compared with those the page receives.
            TastyFxCredentials credentials = s.await(s.app.twSessionService()::fetchTastyFxCredentials).getValue();
            assertTrue(credentials.isOnboarded());
            Page page = new Page();
            // A one-element array so the lambdas can change the count. The fourth argument
            // decrements it and the fifth increments it; after alice's app-ready the count is 1,
            // and after bob's login it is back to 0.
            int[] ready = {0};
            s.onLoop(() -> s.app.webViewService().createTastyFxHelper(page, s.app.jsonResponseConverter(),
                    s.app.jsonBuilderFactory(), () -> ready[0]--, () -> ready[0]++));
            // Whether the page loads depends on the credentials check (for bob it never loads), so
            // the test waits for the load instead of asserting at once.
            s.until(() -> !page.loaded.isEmpty(), "the page to load");
            assertEquals(List.of("http://127.0.0.1:" + s.stubs.port() + "/web/fx/"), page.loaded);
            // Run in this order: the URL load, then an alert of an unrelated type that must be
            // ignored, then app-ready. Two scripts result, one from the load and one answering
            // app-ready, so the unrelated alert adds none.
            s.run(() -> {
                page.onUrlLoad.accept(page.loaded.get(0));
                page.onAlert.accept("{\"type\":\"something-else\"}");
                page.onAlert.accept("{\"type\":\"app-ready\"}");
            });
            assertEquals(2, page.scripts.size());
            assertEquals(1, ready[0]);
            // The second script is the answer to app-ready.
            String post = page.scripts.get(1);
            String origin = "'http://127.0.0.1:" + s.stubs.port() + "')";
            assertTrue(post.startsWith("window.postMessage(") && post.endsWith(", " + origin), post);
            // 19 is the length of "window.postMessage(", and the cut at the end removes ", " plus
            // origin, which includes the closing parenthesis; what is left is the JSON message.
            JsonObject message = JsonParser.parseString(post.substring(19, post.length() - origin.length() - 2)).getAsJsonObject();
            JsonObject data = message.getAsJsonObject("data");
            assertEquals("auth-set " + credentials.getClientSecurityToken() + " " + credentials.getAccountSecurityToken() + " stubs",
                    message.get("type").getAsString() + " " + data.get("cst").getAsString() + " " + data.get("xst").getAsString()
                            + " " + data.get("environment").getAsString());

            // bob logs in on the same app: his own credentials are fetched, and he has not finished onboarding
            s.username = "bob";
            // The login as bob on the same app makes the helper fetch bob's credentials; he has
            // not finished onboarding, so the fourth callback takes the count from 1 to 0.
            assertTrue(s.await(() -> s.app.loginManager().login("bob", "bob-pass")).isLoaded());
            s.until(() -> ready[0] == 0, "bob's onboarding check");
        }
    }

    @Test
    void notOnboardedMissingAccountAndMalformedMessages() throws Exception {
        try (JobSession s = JobSession.login("bob", "bob-pass")) {
            Page page = new Page();
            int[] incomplete = {0};
            s.onLoop(() -> s.app.webViewService().createTastyFxHelper(page, s.app.jsonResponseConverter(),
                    s.app.jsonBuilderFactory(), () -> incomplete[0]++, () -> { }));
            // For bob the onboarding handler fires once and no URL is ever loaded.
            s.until(() -> incomplete[0] == 1, "the onboarding handler");
            assertTrue(page.loaded.isEmpty());
            // extractType gives null for text that is not JSON instead of failing.
            assertNull(TastyFxMessageUtil.extractType("not json", s.app.jsonResponseConverter()));
        }
        try (JobSession s = JobSession.signIn("carol", "carol-pass")) {
            WrappedRequestState<TastyFxCredentials> none = s.await(s.app.twSessionService()::fetchTastyFxCredentials);
            // carol has no account of this kind, so the credentials fetch ends with 404.
            assertEquals(404, none.getStatusCode());
        }
    }
}
