/*
 * Builds the URLs that the desktop app loads into embedded web views and wires each web view to
 * live app state. The URL builders either append the auth token as a query parameter to a
 * broker-dependent base URL, or go through the shared getUrl overloads, which also add the
 * tracking session id and theme. The create…Helper methods load the first URL at once. They return
 * a WebViewHelper whose observers reload the page or post a JSON message when the user or selected
 * security changes. Callers reach the page only through the WebViewProxy interface and should call
 * tearDown when the view goes away.
 */
package com.cylania.tw.service;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Observer;
import com.cylania.boule.TearDownable;
import com.cylania.boule.util.BouleUtil;
import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.model.BondDetails;
import com.cylania.net.AppSession;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.RequestParameters;
import com.cylania.permission.PlatformConfigurationManager;
import com.cylania.preference.PreferenceManager;
import com.cylania.preference.account.AccountPreferences;
import com.cylania.runloop.RunLoopUpdater;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.cashmanagement.TransferDirection;
import com.cylania.tw.cashmanagement.TransferMethod;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.model.TastyFxMessageType;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.tracking.TrackingSessionIdManager;
import com.cylania.tw.util.BrokerUtil;
import com.cylania.tw.util.TastyFxMessageUtil;
import com.cylania.tw.util.WebViewUrl;
import com.cylania.ui.manager.SelectedSecurityManager;
import com.cylania.util.URLUtil;

import dagger.Reusable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.inject.Inject;

import tasty.common.util.NullSafeUtil;
import tasty.runloop.RunLoop;

/**
 * Holds only final injected references and no mutable state of its own, so one instance can serve
 * every web view; each value is read from the session or selection managers at the moment a URL is
 * built.
 */
@Reusable
public class WebViewService {

    /**
     * Name of the window property under which a WebViewOrderStarter is exposed to page scripts;
     * the helpers that set it also reset it to null in tearDown.
     */
    static final String WINDOW_MEMBER_KEY = "tastyDesktopView";
    static final String RESEARCH = "research.html";
    static final String DASHBOARD = "dashboard.html";
    static final String FIXED_INCOME = "fixed-income.html";
    static final String ACTIVE_TRADER_V2 = "active-trader.html";
    /**
     * Hash routes are appended after the query string, so the token stays in the query and the
     * route stays in the fragment. Routes ending in externalAccountId= must be followed by an
     * account's external id.
     */
    static final String FIXED_INCOME_PATH = "#/trading/fixed-income/treasury";
    static final String ADVANCED_TRADING_PREFS_URL_PATH = "#/manage/advanced-trading-preferences?externalAccountId=";
    static final String CRYPTOCURRENCY_TRANSFERS_URL_PATH = "#/manage/my-money/cryptocurrency-transfers?externalAccountId=";
    static final String DEPOSITS_URL_PATH = "#/manage/my-money/deposits/ach?externalAccountId=";
    static final String WITHDRAWALS_URL_PATH = "#/manage/my-money/withdrawals/ach?externalAccountId=";
    static final String SUMMARY_URL_PATH = "#/manage/summary";
    static final String W8_BEN_URL_PATH = "#/manage/w-8ben";
    static final String CHART = "chart.html";

    private final TwEnvironment twEnvironment;
    private final AppTwSession appTwSession;
    private final AppSession appSession;
    private final SelectedSecurityManager selectedSecurityManager;
    private final PreferenceManager preferenceManager;
    private final TrackingSessionIdManager trackingSessionIdManager;
    private final PlatformConfigurationManager platformConfigurationManager;
    private final TwSessionService twSessionService;

    @Inject
    public WebViewService(TwEnvironment twEnvironment,
                          AppTwSession appTwSession,
                          AppSession appSession,
                          SelectedSecurityManager selectedSecurityManager,
                          PreferenceManager preferenceManager,
                          TrackingSessionIdManager trackingSessionIdManager,
                          PlatformConfigurationManager platformConfigurationManager,
                          TwSessionService twSessionService) {
        this.twEnvironment = twEnvironment;
        this.appTwSession = appTwSession;
        this.appSession = appSession;
        this.selectedSecurityManager = selectedSecurityManager;
        this.preferenceManager = preferenceManager;
        this.trackingSessionIdManager = trackingSessionIdManager;
        this.platformConfigurationManager = platformConfigurationManager;
        this.twSessionService = twSessionService;
    }

    /**
     * The token goes into the query of the broker-chosen fundamentals base URL, and the summary
     * route is appended after it.
     */
    public String getCustomerAccountManagementUrl() {
        RequestParameters params = new RequestParameters();
        params.add("tastyworks-token", appTwSession.getAuthToken());
        return URLUtil.toQueryUrl(getBaseUrlByBroker(twEnvironment.getFundamentalsUrl()), params) + SUMMARY_URL_PATH;
    }

    public String getAdvancedTradingPreferencesUrl() {
        return getAdvancedTradingPreferencesUrl(null);
    }

    /**
     * A null account falls back to the session's current account. That fallback assumes a current
     * account exists, or getExternalId fails.
     */
    public String getAdvancedTradingPreferencesUrl(Account account) {
        RequestParameters params = new RequestParameters();
        params.add("tastyworks-token", appTwSession.getAuthToken());
        String accountId = null == account ?
                appTwSession.getCurrentAccount().getExternalId() : account.getExternalId();
        return URLUtil.toQueryUrl(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()), params) +
                ADVANCED_TRADING_PREFS_URL_PATH + accountId;
    }

    public String getCryptocurrencyTransfersUrl() {
        return getCryptocurrencyTransfersUrl(null);
    }

    public String getCryptocurrencyTransfersUrl(Account account) {
        RequestParameters params = new RequestParameters();
        params.add("tastyworks-token", appTwSession.getAuthToken());
        String accountId = null == account ?
                appTwSession.getCurrentAccount().getExternalId() : account.getExternalId();
        return URLUtil.toQueryUrl(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()), params) +
                CRYPTOCURRENCY_TRANSFERS_URL_PATH + accountId;
    }

    public String getW8BenUrl() {
        RequestParameters params = new RequestParameters();
        params.add("tastyworks-token", appTwSession.getAuthToken());
        return URLUtil.toQueryUrl(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()), params) + W8_BEN_URL_PATH;
    }

    public String getDepositsUrl() {
        RequestParameters params = new RequestParameters();
        params.add("tastyworks-token", appTwSession.getAuthToken());
        String accountId = appTwSession.getCurrentAccount().getExternalId();
        // The IG variant appends the account id and a payments path to the IG manage URL with no
        // token, while the tastytrade variant uses the token query plus the ACH deposits route.
        // BrokerUtil picks between the two using the platform configuration.
        final String igDepositUrl = twEnvironment.getIgManageUrl() + accountId + "/payments/deposit";
        final String tastytradeDepositUrl =
                URLUtil.toQueryUrl(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()), params) +
                        DEPOSITS_URL_PATH + accountId;

        return BrokerUtil.getUrlByBroker(platformConfigurationManager, tastytradeDepositUrl, igDepositUrl);
    }

    /**
     * Unlike getDepositsUrl, this has no IG alternative and always builds the tastytrade ACH
     * withdrawal route for the current account.
     */
    public String getWithdrawUrl() {
        RequestParameters params = new RequestParameters();
        params.add("tastyworks-token", appTwSession.getAuthToken());
        String accountId = appTwSession.getCurrentAccount().getExternalId();
        return URLUtil.toQueryUrl(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()), params) +
                WITHDRAWALS_URL_PATH + accountId;
    }

    /**
     * The route comes from getDepositsUrlPath, so any method and direction pair maps to a my-money
     * route without a fixed constant for each. A null account means the current account.
     */
    public String getFundingUrl(TransferMethod transferMethod, TransferDirection transferDirection, Account account) {
        RequestParameters params = new RequestParameters();
        params.add("tastyworks-token", appTwSession.getAuthToken());
        String accountId = null == account ?
                appTwSession.getCurrentAccount().getExternalId() : account.getExternalId();
        return URLUtil.toQueryUrl(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()), params) +
                getDepositsUrlPath(transferMethod, transferDirection) + accountId;
    }

    /**
     * Uses the session-token parameter name and the tastybot URL as is, with no broker base-URL
     * lookup and no tracking id. A light theme adds no theme parameter.
     */
    public String getTastybotUrl(boolean darkTheme) {
        RequestParameters params = new RequestParameters();
        params.add("session-token", appTwSession.getAuthToken());
        if (darkTheme) {
            params.add("theme", "dark");
        }
        return URLUtil.toQueryUrl(twEnvironment.getTastybotUrl(), params);
    }

    /**
     * The cusip parameter is added only when BondDetails.lookup finds details for the selected
     * fixed-income security. With no selection or no details, the page opens with just the account
     * id. The treasury route is appended after the query.
     */
    public String getFixedIncomeWithSymbol(boolean darkTheme) {
        Map<String, String> params = new HashMap<>();
        params.put("extAccountId", appTwSession.getCurrentAccount().getExternalId());

        Security security = selectedSecurityManager.getSelectedFixedIncomeSecurity();
        BondDetails details = BondDetails.lookup(security);
        if (null != details) {
            params.put("cusip", details.getSymbol());
        }

        String url = getUrl(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()), FIXED_INCOME, darkTheme, params);
        return url + FIXED_INCOME_PATH;
    }

    public String getActiveTraderV2Url(boolean darkTheme) {
        Map<String, String> params = new HashMap<>();
        params.put("extAccountId", appTwSession.getCurrentAccount().getExternalId());

        return getUrl(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()), ACTIVE_TRADER_V2, darkTheme, params );
    }

    /**
     * Shorthand for a page with no extra parameters; the token goes under the default name
     * "token".
     */
    public String getUrl(String host, String path, boolean darkTheme) {
        return getUrl(host, path, darkTheme, Collections.emptyMap());
    }
    
    public String getUrl(String host, String path, boolean darkTheme, Map<String, String> extraParams) {
        return getUrl(host, path, darkTheme, "token", extraParams);
    }

    /**
     * Parameters are added in this order: the caller's extras, the token under the given name, the
     * tracking session id, then the theme. A dark theme adds both theme=dark and dark=true, while
     * a light theme adds only theme=light. For example, the dashboard in dark mode gets token,
     * snowplow-session-id, theme=dark and dark=true on host plus "dashboard.html".
     */
    public String getUrl(String host, String path, boolean darkTheme, String tokenQueryParamName, Map<String, String> extraParams) {
        RequestParameters params = new RequestParameters(extraParams);
        params.add(tokenQueryParamName, appTwSession.getAuthToken());
        params.add("snowplow-session-id", trackingSessionIdManager.getTrackingSessionId());

        if (darkTheme) {
            params.add("theme", "dark");
            params.add("dark", true);
        } else {
            params.add("theme", "light");
        }
        return URLUtil.toQueryUrl(host + path, params);
    }

    public String getDashboardUrl(boolean darkTheme) {
        return getUrl(getBaseUrlByBroker(twEnvironment.getFundamentalsUrl()), DASHBOARD, darkTheme);
    }

    /**
     * The path is empty, so the query goes directly on the backtesting URL. The token is sent as
     * tastytradeToken, and show-feedback-link=true is always included.
     */
    public String getBacktestingUrl(boolean darkTheme) {
        return this.getUrl(twEnvironment.getBacktestingUrl(), "", darkTheme, "tastytradeToken", Collections.singletonMap("show-feedback-link", "true"));
    }

    public String getTastyFxUrl() {
        return twEnvironment.getTastyFxUrl();
    }

    /**
     * The exchange is null when no quote is selected, since NullSafeUtil.apply guards the getter.
     * The instrument-type is added only when the quote has an asset type, converted with
     * TwSymbolUtil.toTwAssetType.
     */
    public String getResearchUrlForSelectedSecurity(boolean darkTheme) {
        Quote quote = selectedSecurityManager.getSelectedQuote();
        Map<String, String> params = new HashMap<>();
        params.put("symbol", selectedSecurityManager.getSelectedSymbol());
        params.put("exchange", NullSafeUtil.apply(quote, Quote::getExchange));
        AssetType assetType = NullSafeUtil.apply(quote, Quote::getAssetType);
        if (null != assetType) {
            params.put("instrument-type", TwSymbolUtil.toTwAssetType(assetType));
        }
        return getUrl(getBaseUrlByBroker(twEnvironment.getFundamentalsUrl()), RESEARCH, darkTheme, params);
    }

    public String getChartUrlForSelectedSecurity(boolean darkTheme) {
        Map<String, String> params = new HashMap<>();
        params.put("symbol", selectedSecurityManager.getSelectedSymbol());
        return getUrl(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()), CHART, darkTheme, params);
    }

    /**
     * Every broker-dependent URL goes through here, so the choice of base URL for the configured
     * broker lives in one place.
     */
    private String getBaseUrlByBroker(String defaultUrl) {
        return BrokerUtil.getBaseUrlByBroker(platformConfigurationManager, twEnvironment, defaultUrl);
    }

    /**
     * The page is loaded before the helper exists, so it shows the current selection at once.
     * Later selection changes are pushed as messages rather than reloads.
     */
    public WebViewHelper createResearchHelper(WebViewProxy webViewProxy, WebViewOrderStarter orderStarter, RunLoop runLoop, JsonBuilderFactory jsonBuilderFactory) {
        webViewProxy.loadUrl(getResearchUrlForSelectedSecurity(webViewProxy.isDarkTheme()));
        if (null != orderStarter) {
            webViewProxy.setWindowMember(WINDOW_MEMBER_KEY, orderStarter);
        }
        return new WebViewHelper() {
            // Fires when the user property changes and fully reloads the research URL. It is held
            // in a field so that reload() can call it directly.
            final Observer<ChangeEvent> reload = BouleUtil.addWeakObserver(appTwSession.twUserProperty(), event -> webViewProxy.loadUrl(getResearchUrlForSelectedSecurity(webViewProxy.isDarkTheme())));
            // The scheduled task posts symbol, exchange and instrumentType to the page. The
            // updater triggers it on changes to any of the three selection properties, and
            // scheduleOnce lets several changes in one run-loop pass lead to one post.
            final RunLoopUpdater updater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> webViewProxy.executeScript(createPostMessage(jsonBuilderFactory.createObject()
                    .add("symbol", selectedSecurityManager.getSelectedSymbol())
                    .add("exchange", selectedSecurityManager.getSelectedQuoteExchange())
                    .add("instrumentType", TwSymbolUtil.toTwAssetType(selectedSecurityManager.getSelectedSecurityAssetType())))
            )))
                    .on(selectedSecurityManager.selectedSymbolProperty())
                    .on(selectedSecurityManager.selectedQuoteExchangeProperty())
                    .on(selectedSecurityManager.selectedSecurityAssetTypeProperty())
                    ;

            @Override
            public void reload() {
                // The observer's lambda ignores its event, so passing null just repeats the reload
                // that a user change would cause.
                reload.observe(null);
            }

            @Override
            public void tearDown() {
                // The order starter is detached before the updater stops, so the page can no
                // longer start orders through this view after teardown.
                webViewProxy.setWindowMember(WINDOW_MEMBER_KEY, null);
                updater.tearDown();
            }
        };
    }

    public WebViewHelper createChartHelper(WebViewProxy webViewProxy, RunLoop runLoop, JsonBuilderFactory jsonBuilderFactory) {
        webViewProxy.loadUrl(getChartUrlForSelectedSecurity(webViewProxy.isDarkTheme()));
        return new WebViewHelper() {
            final Observer<ChangeEvent> reload = BouleUtil.addWeakObserver(appTwSession.twUserProperty(), event -> webViewProxy.loadUrl(getChartUrlForSelectedSecurity(webViewProxy.isDarkTheme())));
            // Like the research helper, but only the symbol is posted and only symbol changes
            // trigger it.
            final RunLoopUpdater updater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> webViewProxy.executeScript(createPostMessage(jsonBuilderFactory.createObject()
                    .add("symbol", selectedSecurityManager.getSelectedSymbol()))
            )))
                    .on(selectedSecurityManager.selectedSymbolProperty())
                    ;
            @Override
            public void reload() {
                reload.observe(null);
            }

            @Override
            public void tearDown() {
                updater.tearDown();
            }
        };
    }

    public WebViewHelper createDashboardHelper(WebViewProxy webViewProxy) {
        webViewProxy.loadUrl(getDashboardUrl(webViewProxy.isDarkTheme()));
        return new WebViewHelper() {
            final Observer<ChangeEvent> reload = BouleUtil.addWeakObserver(appTwSession.twUserProperty(), event -> reloadDashboard());
            // Account preferences may be absent. In that case no privacy observer is registered,
            // and the privacy-field check in reload() is skipped.
            final AccountPreferences accountPreferences = appSession.getAccountPreferences();
            final Observer<ChangeEvent> privacyReload = accountPreferences != null
                    ? BouleUtil.addWeakObserver(accountPreferences.privacyField().valueProperty(), event -> reloadDashboard())
                    : null;

            // Preferences are flushed before reloading, and the page loads only if the flush
            // result reports loaded. If the flush does not load, the view keeps its current page.
            private void reloadDashboard() {
                preferenceManager.flush().addCompleteListener(rs -> {
                    if (rs.isLoaded()) {
                        webViewProxy.loadUrl(getDashboardUrl(webViewProxy.isDarkTheme()));
                    }
                });
            }

            @Override
            public void reload() {
                reload.observe(null);

                if (privacyReload != null) {
                    privacyReload.observe(null);
                }
            }

            @Override
            public void tearDown() {
            }
        };
    }

    /**
     * Loads url into web view and wraps posted messages to be inputted into analytics post handler
     *
     * @param webViewProxy Proxy used
     * @param analyticsPostHandler Handles post messages for analytics
     * @return Web view helper
     */
    public WebViewHelper createBacktestingHelper(WebViewProxy webViewProxy, Consumer<String> analyticsPostHandler) {
        // Registered before loadUrl so the first load is covered. After each load,
        // window.parent.postMessage is replaced with a function that calls window.alert, which
        // turns posted analytics events into alerts.
        webViewProxy.onUrlLoad(url -> {
            webViewProxy.executeScript("window.parent.postMessage = function (event) { window.alert(event) }");
        });
        // Alerts raised by the replaced postMessage arrive here as strings and are handed to the
        // analytics handler.
        webViewProxy.onAlert(analyticsPostHandler);
        webViewProxy.loadUrl(getBacktestingUrl(webViewProxy.isDarkTheme()));
        return new WebViewHelper() {
            // A user change reloads the backtesting page only after the preference flush reports
            // loaded, the same as the dashboard.
            final Observer<ChangeEvent> reload = BouleUtil.addWeakObserver(appTwSession.twUserProperty(), event -> {
                preferenceManager.flush().addCompleteListener(rs -> {
                    if (rs.isLoaded()) {
                        webViewProxy.loadUrl(getBacktestingUrl(webViewProxy.isDarkTheme()));
                    }
                });
            });

            @Override
            public void reload() {
                reload.observe(null);
            }

            @Override
            public void tearDown() {
            }
        };
    }

    /**
     * Fetches TastyFx credentials and, if onboarded, loads the TastyFx url into the web view and
     * answers its app ready message with an authorization message
     *
     * @param webViewProxy                Proxy used
     * @param jsonResponseConverter       Parses messages posted by the page
     * @param jsonBuilderFactory          Builds the authorization message
     * @param onboardingIncompleteHandler Handles users that are not onboarded
     * @param appReadyHandler             Handles app ready event
     * @return Web view helper
     */
    public WebViewHelper createTastyFxHelper(WebViewProxy webViewProxy, JsonResponseConverter jsonResponseConverter, JsonBuilderFactory jsonBuilderFactory, Runnable onboardingIncompleteHandler, Runnable appReadyHandler) {
        // When the user is not onboarded, onboardingIncompleteHandler runs and the URL is never
        // loaded from here.
        // A change of user fetches that user's credentials again.
        final Runnable loadTastyFx = () -> twSessionService.fetchTastyFxCredentials().thenApply(tastyFxCredentials -> {
            // The continuation returns null in both branches because nothing consumes the value.
            // The not-onboarded branch returns before any handler is registered or URL is loaded.
            if (!tastyFxCredentials.isOnboarded()) {
                onboardingIncompleteHandler.run();
                return null;
            }

            webViewProxy.onUrlLoad(url -> {
                // Every message posted to the window from the TastyFx origin is turned into an alert
                // carrying JSON.stringify of its data, which onAlert below receives as a string.
                webViewProxy.executeScript(
                        "window.addEventListener('message', function(event) { if (event.origin === '" + getTastyFxOrigin() + "') { alert(JSON.stringify(event.data)) } }, false);"
                );
            });
            // Each alert is parsed for its message type, and only APP_READY is acted on. The auth
            // message uses the fetched credentials and the configured TastyFx environment, and it
            // targets the TastyFx origin rather than any origin. appReadyHandler runs after the
            // message is posted.
            webViewProxy.onAlert(message -> {
                String type = TastyFxMessageUtil.extractType(message, jsonResponseConverter);
                if (TastyFxMessageType.APP_READY.getValue().equals(type)) {
                    webViewProxy.executeScript(createPostMessage(
                            TastyFxMessageUtil.buildAuthorizationMessage(jsonBuilderFactory, tastyFxCredentials, TastyFxMessageType.AUTH_SET, twEnvironment.getTastyFxEnvironment()),
                            getTastyFxOrigin()
                    ));
                    appReadyHandler.run();
                }
            });

            webViewProxy.loadUrl(getTastyFxUrl());

            return null;
        });
        // The first fetch starts before the helper is returned, so the credentials may arrive
        // after this method returns.
        loadTastyFx.run();

        return new WebViewHelper() {

            // reload() and user changes both rerun the whole fetch, so the onboarding check and
            // handler setup happen again with fresh credentials.
            final Observer<ChangeEvent> reload = BouleUtil.addWeakObserver(appTwSession.twUserProperty(), event -> loadTastyFx.run());

            @Override
            public void reload() {
                reload.observe(null);
            }

            @Override
            public void tearDown() {
            }
        };
    }

    public WebViewHelper createFixedIncomeHelper(WebViewProxy webViewProxy) {
        webViewProxy.loadUrl(getFixedIncomeWithSymbol(webViewProxy.isDarkTheme()));
        return new WebViewHelper() {
            // Reloads the full page rather than posting a message, because the cusip is carried in
            // the URL query built by getFixedIncomeWithSymbol.
            final Observer<ChangeEvent> selectedFixedIncomeSecurityObserver = BouleUtil.addWeakObserver(selectedSecurityManager.selectedFixedIncomeSecurityProperty(), event -> webViewProxy.loadUrl(getFixedIncomeWithSymbol(webViewProxy.isDarkTheme())));
            final Observer<ChangeEvent> reload = BouleUtil.addWeakObserver(appTwSession.twUserProperty(), event -> webViewProxy.loadUrl(getFixedIncomeWithSymbol(webViewProxy.isDarkTheme())));

            @Override
            public void reload() {
                selectedFixedIncomeSecurityObserver.observe(null);
                reload.observe(null);
            }

            @Override
            public void tearDown() {
            }
        };
    }

    /**
     * Loads the page first, then exposes the order starter under WINDOW_MEMBER_KEY when one is
     * given. A user change rebuilds the URL with the new current account id.
     */
    public WebViewHelper createActiveTraderV2Helper(WebViewProxy webViewProxy, WebViewOrderStarter orderStarter) {
        webViewProxy.loadUrl(getActiveTraderV2Url(webViewProxy.isDarkTheme()));
        if (null != orderStarter) {
            webViewProxy.setWindowMember(WINDOW_MEMBER_KEY, orderStarter);
        }
        return new WebViewHelper() {
            final Observer<ChangeEvent> reload = BouleUtil.addWeakObserver(appTwSession.twUserProperty(), event -> webViewProxy.loadUrl(getActiveTraderV2Url(webViewProxy.isDarkTheme())));

            @Override
            public void reload() {
                reload.observe(null);
            }

            @Override
            public void tearDown() {
                webViewProxy.setWindowMember(WINDOW_MEMBER_KEY, null);
            }
        };
    }

    /**
     * The JSON object is inlined as a script literal, and the '*' target sends it to the page
     * whatever its origin.
     */
    private static String createPostMessage(JsonObjectBuilder builder) {
        return "window.postMessage(" + builder.toJson() + ", '*')";
    }

    /**
     * Sends the message only if the page's origin equals targetOrigin. This is used for the
     * TastyFx auth message.
     */
    private static String createPostMessage(JsonObjectBuilder builder, String targetOrigin) {
        return "window.postMessage(" + builder.toJson() + ", '" + targetOrigin + "')";
    }

    /**
     * Derived from the TastyFx URL, so the message listener's origin check and the auth message
     * target always match the loaded page.
     */
    private String getTastyFxOrigin() {
        return WebViewUrl.origin(getTastyFxUrl());
    }

    /**
     * Direction picks withdrawals or deposits, and the method is the enum constant name in lower
     * case. For example, a constant named ACH with a deposit direction yields
     * "#/manage/my-money/deposits/ach?externalAccountId=", the same as DEPOSITS_URL_PATH.
     */
    private static String getDepositsUrlPath(TransferMethod transferMethod, TransferDirection transferDirection) {
        String direction = transferDirection.isWithdrawal() ? "withdrawals" : "deposits";
        String method = transferMethod.name().toLowerCase();

        return String.format("#/manage/my-money/%s/%s?externalAccountId=", direction, method);
    }

    /**
     * Calls exposed to page scripts through the window member. The desktop side carries out order
     * entry when the page asks for it.
     */
    public interface WebViewOrderStarter {
        void startOrder(String symbol, String exchange, boolean isBuy);
        void startStockOrder();
        boolean startStockOrderWithAction(String action);
        void startOptionOrder();
    }

    /**
     * reload repeats the reload a user change would cause, and tearDown releases what the helper
     * set up on the view.
     */
    public interface WebViewHelper extends TearDownable {
        void reload();
    }

    /**
     * Everything the service needs from a web view goes through this interface, so any
     * implementation can supply theme, loading, script execution, window members and load and
     * alert callbacks.
     */
    public interface WebViewProxy {
        boolean isDarkTheme();
        void loadUrl(String url);
        void executeScript(String script);
        void setWindowMember(String key, Object member);
        void onUrlLoad(Consumer<String> handler);
        void onAlert(Consumer<String> handler);
        void onNavigationRedirect(Consumer<String> handler);
    }
}
