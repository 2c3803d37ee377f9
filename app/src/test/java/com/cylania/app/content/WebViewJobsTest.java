// Tests of the web views' URLs with the session's credentials, and their helpers, against the stand-ins.
package com.cylania.app.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;
import com.cylania.tw.model.TwBrokerOfRecord;
import com.cylania.tw.service.WebViewCredentials;
import com.cylania.tw.service.WebViewService;
import com.cylania.tw.util.WebViewUrl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/**
 * Checks the URLs that WebViewService builds for embedded pages and the helpers that drive a page
 * through WebViewProxy. Each test logs in with its own JobSession against a local HTTP server on
 * 127.0.0.1. Try-with-resources closes the session even when an assertion fails. Calls into the
 * app go through s.onLoop or s.run so they run on the app's run loop. s.until polls for
 * asynchronous state, such as the platform configuration, before the test reads URLs that depend
 * on it. The Page recorder keeps every URL, script and window member a helper hands it, so the
 * assertions can inspect them afterwards.
 */
class WebViewJobsTest {

    /** Records what a helper does to the web view. */
    static final class Page implements WebViewService.WebViewProxy {
        /**
         * Copy-on-write lists, because a helper may add entries on the run loop while the test
         * thread polls their sizes in s.until.
         */
        final List<String> loaded = new CopyOnWriteArrayList<>();
        final List<String> scripts = new CopyOnWriteArrayList<>();
        /**
         * Keyed by member name, so setting the same key again replaces the earlier value.
         * assertNull after tearDown passes whether the member was set to null or was never set.
         */
        final Map<String, Object> window = new LinkedHashMap<>();

        /**
         * Always answers true, so any helper that asks the page for its theme sees dark.
         */
        public boolean isDarkTheme() { return true; }
        public void loadUrl(String url) { loaded.add(url); }
        public void executeScript(String script) { scripts.add(script); }
        public void setWindowMember(String key, Object member) { window.put(key, member); }
        /**
         * The three handler registrations discard their handlers, so these tests never simulate a
         * page load, an alert or a redirect.
         */
        public void onUrlLoad(Consumer<String> handler) { }
        public void onAlert(Consumer<String> handler) { }
        public void onNavigationRedirect(Consumer<String> handler) { }
    }

    /**
     * Builds a stock Quote with an exchange set, the form in which the selected-security manager
     * receives it. The exchange reappears as exchange=XNAS in the research URL.
     */
    private static Quote quote(String symbol, String exchange) {
        Quote quote = new Quote(Security.stock(symbol));
        quote.setExchange(exchange);
        return quote;
    }

    /**
     * The token, the tracking session id and the account id appear in each URL. The URLs are
     * checked first for the default broker of record and then after the platform configuration is
     * switched to the GBR region.
     */
    @Test
    void urlsCarryTheSessionTokenAndFollowTheBrokerOfRecord() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            WebViewService web = s.app.webViewService();
            // Every service is served from the one local port, so every expected URL starts with
            // this base.
            String base = "http://127.0.0.1:" + s.stubs.port();
            String token = s.onLoop(s.app.session()::getAuthToken);
            // The account the user picked, as the app's account selector sets it.
            s.run(() -> s.app.session().setCurrentAccount(s.app.session().getAccounts().findByKey("5WT00001")));
            // Read after the account selection above. The deposit, withdrawal and active-trader
            // URLs carry this external id.
            String account = s.onLoop(() -> s.app.session().getCurrentAccount().getExternalId());
            // The broker of record held by the platform configuration changes which URL variants
            // come back, so the test waits for it to load before building URLs.
            s.until(s.app.platformConfigurationManager()::isInitialized, "the platform configuration");

            // With false, the dashboard gets the light theme. The tracking session id sits between
            // the token and the theme, so the test cuts it out of the URL instead of predicting
            // it.
            String dashboard = s.onLoop(() -> web.getDashboardUrl(false));
            String prefix = base + "/fundamentals/dashboard.html?token=" + token + "&snowplow-session-id=";
            assertTrue(dashboard.startsWith(prefix) && dashboard.endsWith("&theme=light"), dashboard);
            // For a URL equal to prefix + "abc" + "&theme=light", this substring yields tracking =
            // "abc".
            String tracking = dashboard.substring(prefix.length(), dashboard.length() - "&theme=light".length());
            // The query tail shared by the dark pages. substring(6) drops the leading "token=" (6
            // characters), so the backtesting URL can put the token under its own parameter name.
            String common = "token=" + token + "&snowplow-session-id=" + tracking + "&theme=dark&dark=true";
            // Each expected URL pairs with the call at the same index below. The bot URL gains
            // &theme=dark only for true. The fx URL carries no credentials. The active-trader URL
            // puts the account id before the shared tail.
            assertEquals(List.of(base + "/web/backtesting/?show-feedback-link=true&tastytradeToken=" + common.substring(6),
                            base + "/web/bot/?session-token=" + token,
                            base + "/web/bot/?session-token=" + token + "&theme=dark",
                            base + "/fundamentals/?tastyworks-token=" + token + "#/manage/summary",
                            base + "/web/?tastyworks-token=" + token + "#/manage/my-money/deposits/ach?externalAccountId=" + account,
                            base + "/web/?tastyworks-token=" + token + "#/manage/my-money/withdrawals/ach?externalAccountId=" + account,
                            base + "/web/active-trader.html?extAccountId=" + account + "&" + common,
                            base + "/web/fx/"),
                    s.onLoop(() -> List.of(web.getBacktestingUrl(true), web.getTastybotUrl(false), web.getTastybotUrl(true),
                            web.getCustomerAccountManagementUrl(), web.getDepositsUrl(), web.getWithdrawUrl(),
                            web.getActiveTraderV2Url(true), web.getTastyFxUrl())));

            // IG's customers get the partner's web trading and its own deposit page.
            s.run(() -> s.app.platformConfigurationManager().initialize("GBR"));
            // initialize completes asynchronously, so the test polls until the broker of record
            // has changed before it asks for any URL.
            s.until(() -> s.app.platformConfigurationManager().getBrokerOfRecord() == TwBrokerOfRecord.IG_UK, "IG");
            // The token and tracking id are the same as before. The dashboard now uses the partner
            // path with the dark tail, and the deposit page takes the account id in its path
            // instead of a token.
            assertEquals(List.of(base + "/web/partner/dashboard.html?" + common,
                            base + "/web/partner/manage/" + account + "/payments/deposit",
                            base + "/web/partner/?tastyworks-token=" + token + "#/manage/w-8ben"),
                    s.onLoop(() -> List.of(web.getDashboardUrl(true), web.getDepositsUrl(), web.getW8BenUrl())));
        }
    }

    /**
     * The research and chart helpers load the current selection once and post later selections as
     * scripts instead of reloading. reload and tearDown are then checked on the research helper.
     */
    @Test
    void researchAndChartHelpersLoadTheSelectionAndPostItsChanges() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            WebViewService web = s.app.webViewService();
            String base = "http://127.0.0.1:" + s.stubs.port();
            // The selection is set before either helper exists, so their first loads are for AAPL.
            s.run(() -> s.app.selectedSecurityManager().setSelectedQuote(quote("AAPL", "XNAS")));
            Page research = new Page(), chart = new Page();
            // An order starter whose methods do nothing. The test only checks that the research
            // helper exposes this exact object on the page's window.
            WebViewService.WebViewOrderStarter starter = new WebViewService.WebViewOrderStarter() {
                public void startOrder(String symbol, String exchange, boolean isBuy) { }
                public void startStockOrder() { }
                public boolean startStockOrderWithAction(String action) { return false; }
                public void startOptionOrder() { }
            };
            // The research helper is kept for the reload and tearDown calls below. The chart
            // helper's return value is not needed.
            WebViewService.WebViewHelper helper = s.onLoop(() -> web.createResearchHelper(research, starter, s.app.runLoop(), s.app.jsonBuilderFactory()));
            s.onLoop(() -> web.createChartHelper(chart, s.app.runLoop(), s.app.jsonBuilderFactory()));
            // The research query parameters are checked with contains, so their order is not
            // fixed. Only the dark tail must come last.
            String url = research.loaded.get(0);
            assertTrue(url.startsWith(base + "/fundamentals/research.html?") && url.contains("symbol=AAPL") && url.contains("exchange=XNAS")
                    && url.contains("instrument-type=Equity") && url.endsWith("&theme=dark&dark=true"), url);
            assertTrue(chart.loaded.get(0).startsWith(base + "/web/chart.html?symbol=AAPL&token="), chart.loaded.get(0));
            // assertSame requires the window member to be the starter object itself, not a copy or
            // a wrapper.
            assertSame(starter, research.window.get("tastyDesktopView"));

            // A new selection is posted to both pages (once each), not loaded again.
            s.run(() -> s.app.selectedSecurityManager().setSelectedQuote(quote("MSFT", "XNAS")));
            // Posting happens asynchronously. Waiting for exactly one script on each page also
            // shows that the new selection was not posted twice.
            s.until(() -> research.scripts.size() == 1 && chart.scripts.size() == 1, "the selection to be posted");
            // The research message carries symbol, exchange and instrument type, while the chart
            // message below carries only the symbol.
            assertEquals("window.postMessage({\"symbol\":\"MSFT\",\"exchange\":\"XNAS\",\"instrumentType\":\"Equity\"}, '*')", research.scripts.get(0));
            assertEquals("window.postMessage({\"symbol\":\"MSFT\"}, '*')", chart.scripts.get(0));
            // reload loads the research page again for the latest selection, so the second loaded
            // URL names MSFT.
            s.run(helper::reload);
            assertTrue(research.loaded.get(1).contains("symbol=MSFT"), research.loaded.get(1));
            s.run(helper::tearDown);
            assertNull(research.window.get("tastyDesktopView"));
        }
    }

    /**
     * Pure string helpers of WebViewUrl, plus the session cookie built from the current auth
     * token.
     */
    @Test
    void webAppUrlsNavigationFlagsOriginAndSessionCookie() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            String base = "http://127.0.0.1:" + s.stubs.port();
            // webAppUrl puts app.html between the base and the fragment and keeps the route and
            // its query unchanged.
            String app = WebViewUrl.webAppUrl(base + "/web", "/#/manage?x=1");
            assertEquals(base + "/web/app.html#/manage?x=1", app);
            // The route here already holds ?x=1, and the flag is appended with &.
            String hidden = WebViewUrl.hideNavigation(app);
            assertEquals(app + "&hide-navigation=true", hidden);
            // A second hideNavigation leaves the URL as it was, and showNavigation strips the flag
            // back to the original.
            assertEquals(hidden, WebViewUrl.hideNavigation(hidden));
            assertEquals(app, WebViewUrl.showNavigation(hidden));
            // origin keeps scheme, host and port and drops path and fragment. Text that is not a
            // URL gives null rather than throwing.
            assertEquals(base, WebViewUrl.origin(hidden));
            assertNull(WebViewUrl.origin("not a url"));

            // The session's token as cookie of the service's host, for a day.
            String token = s.onLoop(s.app.session()::getAuthToken);
            // The third argument is the base time: the expiry is 1_000 + 86_400_000 (24 × 60 × 60
            // × 1000) = 86_401_000. The cookie domain is the host:port of the service URL, without
            // its /api/ path.
            WebViewCredentials cookie = WebViewCredentials.forServiceUrl(base + "/api/", token, 1_000L);
            assertEquals(List.of("127.0.0.1:" + s.stubs.port(), "__Host-Http-tt_session", token, 86_401_000L),
                    List.of(cookie.getCookieDomain(), cookie.getCookieName(), cookie.getCookieValue(), cookie.getExpirationTimeMillis()));
        }
    }
}
