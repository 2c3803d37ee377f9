/*
 * Builds the addresses of the broker's web pages shown in embedded web views, and creates helper
 * objects that load those pages with session credentials and keep them in step with the signed-in
 * user, the current account and the selected security. The URL getters choose a base URL through
 * BrokerUtil, then append a hash path with webAppUrl or a page name plus tracking and theme
 * parameters with getUrl. Each create...Helper method starts the first load, then returns a helper
 * whose field initializers register observers. When the user or account changes, those observers
 * clear the view's credentials and reload. When the selection changes, run-loop updaters push
 * window.postMessage scripts to the page. Credentials are seeded into the view before every
 * authenticated load.
 */
package com.cylania.tw.service;

import static com.cylania.boule.util.BouleUtil.addWeakObserver;
import static com.cylania.tw.model.TastyFxMessageType.APP_READY;
import static com.cylania.tw.model.TastyFxMessageType.AUTH_SET;
import static com.cylania.tw.util.TastyFxMessageUtil.buildAuthorizationMessage;
import static com.cylania.tw.util.WebViewUrl.origin;
import static com.cylania.tw.util.WebViewUrl.webAppUrl;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Observer;
import com.cylania.boule.TearDownable;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import tasty.common.util.NullSafeUtil;
import tasty.common.util.StringUtil;
import tasty.runloop.RunLoop;

/**
 * Dagger may share one instance across injections. The class keeps only its final injected
 * dependencies, and all per-view state lives in the helper objects it returns.
 */
@Reusable
public class WebViewService {
	
	private static final Logger LOGGER = Logger.getLogger(WebViewService.class.getName());
	
	/**
	 * Key under which an order starter is placed on the page's window object. Both helpers that
	 * set it reset it to null in tearDown.
	 */
	static final String WINDOW_MEMBER_KEY = "tastyDesktopView";
	
	/**
	 * getUrl concatenates these page names directly onto the broker base URL with no separator
	 * added. The hash paths below are instead combined with a base through webAppUrl.
	 */
	static final String RESEARCH = "research.html";
	static final String DASHBOARD = "dashboard.html";
	static final String FIXED_INCOME = "fixed-income.html";
	static final String ACTIVE_TRADER_V2 = "active-trader.html";
	static final String BACKTEST = "backtest.html";
	static final String FIXED_INCOME_PATH = "#/trading/fixed-income/treasury";
	/**
	 * Paths ending in "externalAccountId=" need the account's external id appended directly, e.g.
	 * ADVANCED_TRADING_PREFS_URL_PATH + "X1" ends in "externalAccountId=X1".
	 */
	static final String ADVANCED_TRADING_PREFS_URL_PATH = "#/manage/advanced-trading-preferences?externalAccountId=";
	static final String CRYPTOCURRENCY_TRANSFERS_URL_PATH = "#/manage/my-money/cryptocurrency-transfers?externalAccountId=";
	static final String DEPOSITS_URL_PATH = "#/manage/my-money/deposits/ach?externalAccountId=";
	static final String WITHDRAWALS_URL_PATH = "#/manage/my-money/withdrawals/ach?externalAccountId=";
	static final String SUMMARY_URL_PATH = "#/manage/summary";
	static final String PREDICT_URL_PATH = "#/trading/predict";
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
	public WebViewService(
		TwEnvironment twEnvironment,
		AppTwSession appTwSession,
		AppSession appSession,
		SelectedSecurityManager selectedSecurityManager,
    PreferenceManager preferenceManager,
    TrackingSessionIdManager trackingSessionIdManager,
    PlatformConfigurationManager platformConfigurationManager,
		TwSessionService twSessionService
	) {
		this.twEnvironment = twEnvironment;
		this.appTwSession = appTwSession;
		this.appSession = appSession;
		this.selectedSecurityManager = selectedSecurityManager;
    this.preferenceManager = preferenceManager;
    this.trackingSessionIdManager = trackingSessionIdManager;
    this.platformConfigurationManager = platformConfigurationManager;
    this.twSessionService = twSessionService;
	}
	
	public String getCustomerAccountManagementUrl() {
		// Unlike most pages here, this one resolves its base from the fundamentals URL rather than
		// the web-based trading URL.
		return webAppUrl(getBaseUrlByBroker(twEnvironment.getFundamentalsUrl()), SUMMARY_URL_PATH);
	}
	
	public String getEventContractsRedirectUrl() {
	  return webAppUrl(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()), PREDICT_URL_PATH);
	}

	public String getAdvancedTradingPreferencesUrl() {
		return getAdvancedTradingPreferencesUrl(null);
	}

	/**
	 * A null account falls back to the session's current account.
	 */
	public String getAdvancedTradingPreferencesUrl(Account account) {
		final String accountId = (null == account)
			? appTwSession.getCurrentAccount().getExternalId()
			: account.getExternalId();
      return webAppUrl(
        getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()),
        ADVANCED_TRADING_PREFS_URL_PATH + accountId
      );
	}

	public String getCryptocurrencyTransfersUrl() {
		return getCryptocurrencyTransfersUrl(null);
	}

	public String getCryptocurrencyTransfersUrl(Account account) {
		final String accountId = (null == account)
			? appTwSession.getCurrentAccount().getExternalId()
			: account.getExternalId();
		return webAppUrl(
			getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()),
			CRYPTOCURRENCY_TRANSFERS_URL_PATH + accountId
		);
	}

	public String getW8BenUrl() {
    return webAppUrl(
      getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()),
      W8_BEN_URL_PATH
    );
	}

	/**
	 * Both candidate URLs are always built. BrokerUtil then returns one of them based on the
	 * platform configuration. The IG URL is plain concatenation, e.g. manage URL + id +
	 * "/payments/deposit".
	 */
	public String getDepositsUrl() {
	  final String accountId = appTwSession.getCurrentAccount().getExternalId();
    final String igDepositUrl = twEnvironment.getIgManageUrl() + accountId + "/payments/deposit";
    final String tastytradeDepositUrl = webAppUrl(
      getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()),
      DEPOSITS_URL_PATH + accountId
    );

	  return BrokerUtil.getUrlByBroker(
	    platformConfigurationManager,
      tastytradeDepositUrl,
      igDepositUrl
    );
	}
	
	/**
	 * Has no broker alternative, unlike getDepositsUrl, and always uses the current account.
	 */
	public String getWithdrawUrl() {
	  final String accountId = appTwSession.getCurrentAccount().getExternalId();
	  return webAppUrl(
	    getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()),
      WITHDRAWALS_URL_PATH + accountId
    );
	}
	
	/**
	 * The path comes from getDepositsUrlPath, so a deposit with a method constant ACH yields the
	 * same path as DEPOSITS_URL_PATH. A null account means the current account.
	 */
	public String getFundingUrl(
		TransferMethod transferMethod,
		TransferDirection transferDirection,
		Account account
	) {
	  final String accountId = (null == account)
	  	? appTwSession.getCurrentAccount().getExternalId()
	  	: account.getExternalId();
	  return webAppUrl(
      getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()),
    	getDepositsUrlPath(transferMethod, transferDirection) + accountId
		);
	}

	/**
	 * Skips broker base selection and getUrl, so no tracking id is added, and a theme parameter
	 * appears only for dark mode.
	 */
	public String getTastybotUrl(boolean darkTheme) {
	  final RequestParameters params = new RequestParameters();
	  if (darkTheme) {
	    params.add("theme", "dark");
    }

    return URLUtil.toQueryUrl(twEnvironment.getTastybotUrl(), params);
  }

	/**
	 * The cusip parameter is added only when BondDetails finds details for the selected
	 * fixed-income security. The hash path is appended after the query string, giving base +
	 * "fixed-income.html?..." + "#/trading/fixed-income/treasury".
	 */
	public String getFixedIncomeWithSymbol(boolean darkTheme) {
		final Map<String, String> params = new HashMap<>();
		params.put("extAccountId", appTwSession.getCurrentAccount().getExternalId());

		final Security security = selectedSecurityManager.getSelectedFixedIncomeSecurity();
		final BondDetails details = BondDetails.lookup(security);
		if (null != details) {
      params.put("cusip", details.getSymbol());
		}

    return getUrl(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()), FIXED_INCOME, darkTheme, params) + FIXED_INCOME_PATH;
	}

	public String getActiveTraderV2Url(boolean darkTheme) {
		final Map<String, String> params = new HashMap<>();
		params.put("extAccountId", appTwSession.getCurrentAccount().getExternalId());

    return getUrl(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()), ACTIVE_TRADER_V2, darkTheme, params);
	}

	public String getBacktestUrl(boolean darkTheme) {
	  return getUrl(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()), BACKTEST, darkTheme);
  }
	
	public String getUrl(String baseUrl, String path, boolean darkTheme) {
	  return getUrl(baseUrl, path, darkTheme, Collections.emptyMap());
  }

  /**
   * Copies the extra parameters, then adds the tracking session id and the theme. Dark mode adds
   * both theme=dark and dark=true, while light mode adds only theme=light. For example, base B,
   * path "chart.html" and darkTheme true give B + "chart.html" with symbol, snowplow-session-id,
   * theme and dark in its query.
   */
  public String getUrl(String baseUrl, String path, boolean darkTheme, Map<String, String> extraParams) {
    final RequestParameters params = new RequestParameters(extraParams);
    params.add("snowplow-session-id", trackingSessionIdManager.getTrackingSessionId());
    if (darkTheme) {
      params.add("theme", "dark");
      params.add("dark", true);
    } else {
      params.add("theme", "light");
    }

    return URLUtil.toQueryUrl(baseUrl + path, params);
  }

	public String getDashboardUrl(boolean darkTheme) {
	  return getUrl(getBaseUrlByBroker(twEnvironment.getFundamentalsUrl()), DASHBOARD, darkTheme);
  }

	/**
	 * Used as configured, with no broker base selection or extra parameters.
	 */
	public String getTastyFxUrl() {
		return twEnvironment.getTastyFxUrl();
	}
	
	/**
	 * The quote may be absent, so exchange and asset type go through NullSafeUtil. instrument-type
	 * is added only when an asset type was found, converted with TwSymbolUtil.
	 */
	public String getResearchUrlForSelectedSecurity(boolean darkTheme) {
		final Quote quote = selectedSecurityManager.getSelectedQuote();
		final Map<String, String> params = new HashMap<>();
		params.put("symbol", selectedSecurityManager.getSelectedSymbol());
		params.put("exchange", NullSafeUtil.apply(quote, Quote::getExchange));
		final AssetType assetType = NullSafeUtil.apply(quote, Quote::getAssetType);
		if (null != assetType) {
			params.put("instrument-type", TwSymbolUtil.toTwAssetType(assetType));	
		}
		return getUrl(getBaseUrlByBroker(twEnvironment.getFundamentalsUrl()), RESEARCH, darkTheme, params);
	}

	public String getChartUrlForSelectedSecurity(boolean darkTheme) {
		final Map<String, String> params = new HashMap<>();
		params.put("symbol", selectedSecurityManager.getSelectedSymbol());
		return getUrl(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()), CHART, darkTheme, params);
	}
	
	/**
	 * Passes the environment URL as the default and lets BrokerUtil choose the base for the
	 * configured broker.
	 */
	private String getBaseUrlByBroker(String defaultUrl) {
	  return BrokerUtil.getBaseUrlByBroker(platformConfigurationManager, twEnvironment, defaultUrl);
  }
	
	/**
	 * Prefix test against both broker-resolved bases, fundamentals and web-based trading. Absent
	 * input returns false before any base is computed.
	 */
	public boolean isWebAppUrl(String url) {
	  if (!StringUtil.isPresent(url)) {
	    return false;
    }

	  return url.startsWith(getBaseUrlByBroker(twEnvironment.getFundamentalsUrl()))
      || url.startsWith(getBaseUrlByBroker(twEnvironment.getWebBasedTradingUrl()));
  }
	
	public WebViewHelper createResearchHelper(
		WebViewProxy webViewProxy,
		WebViewOrderStarter orderStarter,
		RunLoop runLoop,
		JsonBuilderFactory jsonBuilderFactory
	) {
		// The first load happens before the helper exists, so its observers are only registered
		// after this load has started. The order starter is exposed only when one is given.
		loadAuthenticatedUrl(webViewProxy, getResearchUrlForSelectedSecurity(webViewProxy.isDarkTheme()));
		if (null != orderStarter) {
			webViewProxy.setWindowMember(WINDOW_MEMBER_KEY, orderStarter);
		}
		return new WebViewHelper() {
			// Holding the observer in a field keeps a reference to it for as long as the helper is
			// reachable. User and account changes clear credentials and reload through load().
			final Observer<ChangeEvent> sessionObserver = observeSessionAndAccount(webViewProxy, this::load);
			// The scheduled task posts the current symbol, exchange and instrument type to the
			// page as a message instead of reloading it. The block below ties it to the three
			// selection properties.
			final RunLoopUpdater updater = RunLoopUpdater.wrap(
				runLoop.scheduleOnce(() -> webViewProxy.executeScript(createPostMessage(jsonBuilderFactory.createObject()
          .add("symbol", selectedSecurityManager.getSelectedSymbol())
          .add("exchange", selectedSecurityManager.getSelectedQuoteExchange())
          .add("instrumentType", TwSymbolUtil.toTwAssetType(selectedSecurityManager.getSelectedSecurityAssetType()))
        )))
			);
			{
				// This initializer block must follow the updater field: Java runs field
				// initializers and instance blocks in textual order, so placed earlier it would
				// see updater as null.
				this.updater.on(selectedSecurityManager.selectedSymbolProperty())
					.on(selectedSecurityManager.selectedQuoteExchangeProperty())
					.on(selectedSecurityManager.selectedSecurityAssetTypeProperty());
			}
			void load() {
				loadAuthenticatedUrl(webViewProxy,
					getResearchUrlForSelectedSecurity(webViewProxy.isDarkTheme()));
			}
			@Override
			public void reload() {
				load();
			}
			@Override
			public void tearDown() {
				// Removes the order starter from the window before stopping the updater, so the
				// page can no longer reach it after teardown.
				webViewProxy.setWindowMember(WINDOW_MEMBER_KEY, null);
				updater.tearDown();
			}
		};
	}

	public WebViewHelper createChartHelper(
		WebViewProxy webViewProxy,
		RunLoop runLoop,
    JsonBuilderFactory jsonBuilderFactory
	) {
		// Same pattern as the research helper, but only the symbol is pushed. No window member is
		// set, so tearDown only stops the updater.
		loadAuthenticatedUrl(webViewProxy, getChartUrlForSelectedSecurity(webViewProxy.isDarkTheme()));
		return new WebViewHelper() {
			final Observer<ChangeEvent> sessionObserver = observeSessionAndAccount(webViewProxy, this::load);
			final RunLoopUpdater updater = RunLoopUpdater.wrap(
					runLoop.scheduleOnce(() -> webViewProxy.executeScript(createPostMessage(jsonBuilderFactory.createObject()
						.add("symbol", selectedSecurityManager.getSelectedSymbol())
					)))
			);
			{
				this.updater.on(selectedSecurityManager.selectedSymbolProperty());
			}
			void load() {
				loadAuthenticatedUrl(webViewProxy,
					getChartUrlForSelectedSecurity(webViewProxy.isDarkTheme()));
			}
			@Override
			public void reload() {
				load();
			}
			@Override
			public void tearDown() {
				updater.tearDown();
			}
		};
	}

	public WebViewHelper createDashboardHelper(WebViewProxy webViewProxy) {
		loadAuthenticatedUrl(webViewProxy, getDashboardUrl(webViewProxy.isDarkTheme()));
		return new WebViewHelper() {
      // Session and account changes reload the dashboard through reloadDashboard, the same path as
      // an explicit reload.
      final Observer<ChangeEvent> sessionObserver = observeSessionAndAccount(webViewProxy, this::reloadDashboard);
      // The preferences object is read once at creation. When it is null, no privacy observer is
      // registered and privacy changes never trigger a reload.
      final AccountPreferences accountPreferences = appSession.getAccountPreferences();
      final Observer<ChangeEvent> privacyObserver = accountPreferences != null
        ? addWeakObserver(accountPreferences.privacyField().valueProperty(), event -> reloadDashboard())
        : null;

      private void reloadDashboard() {
        // Waits for the preference flush to complete and loads only if the result reports
        // isLoaded. Otherwise the view keeps showing its current page.
        preferenceManager.flush().addCompleteListener(rs -> {
          if (rs.isLoaded()) {
            loadAuthenticatedUrl(webViewProxy, getDashboardUrl(webViewProxy.isDarkTheme()));
          }
        });
      }

			@Override
			public void reload() {
        reloadDashboard();
			}
			@Override
			public void tearDown() {
			
			}
		};
	}

  /**
   * Loads nothing on creation. The page appears only after the first navigate call.
   */
  public NavigableWebViewHelper createHandoffHelper(WebViewProxy webViewProxy) {
    return new NavigableWebViewHelper() {
      // volatile, because reload may run on a different thread from navigate. It is read once into
      // a local so the null check and the load use the same value.
      private volatile String currentUrl;

      @Override
      public void navigate(String url) {
        currentUrl = url;
        reload();
      }
      @Override
      public void reload() {
        final String url = currentUrl;
        if (null != url) {
          // hideNavigation is applied on every load, so the stored URL stays as it was passed to
          // navigate.
          loadAuthenticatedUrl(webViewProxy, WebViewUrl.hideNavigation(url));
        }
      }
      @Override
      public void tearDown() {

      }
    };
  }

  /**
   * Observes only user changes, not account changes, because the backtest URL carries no account
   * id.
   */
  public WebViewHelper createBacktestHelper(WebViewProxy webViewProxy) {
    loadAuthenticatedUrl(webViewProxy, getBacktestUrl(webViewProxy.isDarkTheme()));
    return new WebViewHelper() {
      private void reloadBacktest() {
        loadAuthenticatedUrl(webViewProxy, getBacktestUrl(webViewProxy.isDarkTheme()));
      }
      // Declared after the method, but method order does not matter, and this::reloadBacktest is
      // safe inside a field initializer.
      final Observer<ChangeEvent> sessionObserver = observeSession(webViewProxy, this::reloadBacktest);

      @Override
      public void reload() {
        reloadBacktest();
      }
      @Override
      public void tearDown() {

      }
    };
  }

	public WebViewHelper createTastyFxHelper(
		WebViewProxy webViewProxy,
		JsonResponseConverter jsonResponseConverter,
		JsonBuilderFactory jsonBuilderFactory,
		Runnable onboardingIncompleteHandler,
		Runnable appReadyHandler) {

    // Fetches credentials asynchronously. If the user is not onboarded, it runs the handler and
    // loads nothing. Otherwise it installs the message bridge and loads the page. Authorization is
    // sent by postMessage, not by seeded cookie credentials.
    final Runnable loadTastyFx = () -> twSessionService.fetchTastyFxCredentials().thenApply(tastyFxCredentials -> {
      if (!tastyFxCredentials.isOnboarded()) {
        onboardingIncompleteHandler.run();
        return null;
      }

      // The injected listener forwards every message posted to the window from the TastyFx origin
      // through alert(), so onAlert below sees the page's messages as JSON strings. It is installed
      // on each URL load.
      webViewProxy.onUrlLoad(url -> webViewProxy.executeScript("window.addEventListener('message', " +
        "function(event) { if (event.origin === '" + origin(getTastyFxUrl()) + "') { alert(JSON.stringify(event.data)) } }, false);"));

      // Only APP_READY is acted on. The authorization message, built from the fetched credentials,
      // is posted only to the TastyFx origin, and appReadyHandler runs after it is sent.
      webViewProxy.onAlert(message -> {
        final String type = TastyFxMessageUtil.extractType(message, jsonResponseConverter);
        if (APP_READY.getValue().equals(type)) {
          webViewProxy.executeScript(createPostMessage(
            buildAuthorizationMessage(jsonBuilderFactory, tastyFxCredentials, AUTH_SET, twEnvironment.getTastyFxEnvironment()), origin(getTastyFxUrl())));
          appReadyHandler.run();
        }
      });

      // A plain load without seeding cookie credentials, unlike loadAuthenticatedUrl.
      webViewProxy.loadUrl(getTastyFxUrl());
      return null;
    }).exceptionally(throwable -> {
      LOGGER.log(Level.WARNING, "Could not fetch tastyFx credentials", throwable);
      return null;
    });
    // Runs the first load immediately. Each later user change reruns the whole fetch and setup.
    loadTastyFx.run();

		return new WebViewHelper() {
      final Observer<ChangeEvent> reload = addWeakObserver(appTwSession.twUserProperty(),
        event -> loadTastyFx.run());

      @Override
      public void reload() {
        // The observer ignores its event, so invoking it with null simply reruns loadTastyFx.
        reload.observe(null);
      }

      @Override
      public void tearDown() { }
    };
	}

	public WebViewHelper createFixedIncomeHelper(WebViewProxy webViewProxy) {
		loadAuthenticatedUrl(webViewProxy, getFixedIncomeWithSymbol(webViewProxy.isDarkTheme()));
		return new WebViewHelper() {
		// A change of the selected fixed-income security reloads the page with the new cusip.
		// Session and account changes do the same through load().
		final Observer<ChangeEvent> selectedFixedIncomeSecurityObserver = addWeakObserver(selectedSecurityManager.selectedFixedIncomeSecurityProperty(),
						event -> load());
		final Observer<ChangeEvent> sessionObserver = observeSessionAndAccount(webViewProxy, this::load);
			void load() {
				loadAuthenticatedUrl(webViewProxy,
					getFixedIncomeWithSymbol(webViewProxy.isDarkTheme()));
			}
			@Override
			public void reload() {
				load();
			}
			@Override
			public void tearDown() {

			}
		};
	}

	public WebViewHelper createActiveTraderV2Helper(WebViewProxy webViewProxy, WebViewOrderStarter orderStarter, RunLoop runLoop, JsonBuilderFactory jsonBuilderFactory) {
		loadAuthenticatedUrl(webViewProxy, getActiveTraderV2Url(webViewProxy.isDarkTheme()));
		if (null != orderStarter) {
			webViewProxy.setWindowMember(WINDOW_MEMBER_KEY, orderStarter);
		}
		return new WebViewHelper() {
			// Observes only user changes. Account changes go through the updater, which pushes the
			// new account instead of reloading the page.
			final Observer<ChangeEvent> sessionObserver = observeSession(webViewProxy, this::load);
			final RunLoopUpdater updater = RunLoopUpdater.wrap(
				runLoop.scheduleOnce(() -> {
					// Credentials are refreshed before the account message is posted: they are
					// re-seeded while a user is signed in and cleared otherwise.
					refreshSessionCredentials(webViewProxy);
					webViewProxy.executeScript(createPostMessage(jsonBuilderFactory.createObject()
						.add("extAccountId", appTwSession.getCurrentAccount().getExternalId())
					));
				})
			);
			{
				// Ties the updater to the current account, so switching accounts posts
				// extAccountId to the page.
				this.updater.on(appTwSession.currentAccountProperty());
			}

			void load() {
				loadAuthenticatedUrl(webViewProxy, getActiveTraderV2Url(webViewProxy.isDarkTheme()));
			}

			@Override
			public void reload() {
				load();
			}

			@Override
			public void tearDown() {
				webViewProxy.setWindowMember(WINDOW_MEMBER_KEY, null);
				updater.tearDown();
			}
		};
	}

	public interface WebViewHelper extends TearDownable {
		void reload();
	}
	
	public interface NavigableWebViewHelper extends WebViewHelper {
		void navigate(String url);
	}
	
	/**
	 * The credential methods are no-ops by default, so a proxy without cookie support ignores
	 * seeding and clearing. executeScript receives any script, such as the listener installer, not
	 * only postMessage calls.
	 */
	public interface WebViewProxy {
		boolean isDarkTheme();
		void loadUrl(String url);
		default void seedSessionCredentials(WebViewCredentials webViewCredentials) {
		}
		default void clearSessionCredentials() {
		}
		void executeScript(String postMessage);
		void setWindowMember(String key, Object value);
    void onUrlLoad(Consumer<String> handler);
    void onAlert(Consumer<String> handler);
    void onNavigationRedirect(Consumer<String> handler);
	}
	
	/**
	 * Exposed on the page's window under WINDOW_MEMBER_KEY by the research and active-trader
	 * helpers.
	 */
	public interface WebViewOrderStarter {
		void startOrder(String symbol, String exchange, boolean active);
		void startStockOrder();
		boolean startStockOrderWithAction(String action);
		void startOptionOrder();
	}

  /**
   * Seeding comes before loadUrl so the credentials are in place when the page request starts.
   */
  private void loadAuthenticatedUrl(WebViewProxy webViewProxy, String url) {
    seedSessionCredentials(webViewProxy);
    webViewProxy.loadUrl(url);
  }

	private void seedSessionCredentials(WebViewProxy webViewProxy) {
	  // A null result means seeding is skipped, and whatever credentials the view already had are
	  // left untouched.
	  final WebViewCredentials credentials = createSessionCredentials();
	  if (null != credentials) {
      webViewProxy.seedSessionCredentials(credentials);
    }
	}

  /**
   * Returns null when the cookie auth service URL, the auth token or the signed-in user is
   * missing. Otherwise it stamps the credentials with the current time in milliseconds.
   */
  private WebViewCredentials createSessionCredentials() {
    final String cookieAuthServiceUrl = twEnvironment.getCookieAuthServiceUrl();
    final String sessionToken = appTwSession.getAuthToken();
    if (
      null == cookieAuthServiceUrl ||
      null == sessionToken ||
      null == appTwSession.getTwUser()
    ) {
      return null;
    } else {
      return WebViewCredentials.forServiceUrl(
        cookieAuthServiceUrl,
        sessionToken,
        System.currentTimeMillis()
      );
    }
  }
	
	/**
	 * Every user change clears the view's credentials first. The reload runs only when a user is
	 * present, so after sign-out the view is left unauthenticated and is not reloaded. The
	 * observer is returned so the caller can hold a reference to it.
	 */
	private Observer<ChangeEvent> observeSession(WebViewProxy webViewProxy, Runnable reload) {
	  final Observer<ChangeEvent> observer = event -> {
      webViewProxy.clearSessionCredentials();
      if (null != appTwSession.getTwUser()) {
        reload.run();
      }
    };
    addWeakObserver(appTwSession.twUserProperty(), observer);
    return observer;
  }

	private Observer<ChangeEvent> observeSessionAndAccount(WebViewProxy webViewProxy, Runnable reload) {
	  // One observer instance is registered on both the user and current-account properties, so
	  // either change clears credentials and reloads.
	  final Observer<ChangeEvent> observer = observeSession(webViewProxy, reload);
	  addWeakObserver(appTwSession.currentAccountProperty(), observer);
	  return observer;
  }

  /**
   * Called from the active-trader updater task, so credentials follow the session without
   * reloading the page.
   */
  private void refreshSessionCredentials(WebViewProxy webViewProxy) {
    if (null != appTwSession.getTwUser()) {
      seedSessionCredentials(webViewProxy);
    } else {
      webViewProxy.clearSessionCredentials();
    }
  }

	/**
	 * The JSON is inserted as a JavaScript object literal. The '*' target does not restrict which
	 * origin receives the message.
	 */
	private static String createPostMessage(JsonObjectBuilder builder) {
		return "window.postMessage(" + builder.toJson() + ", '*')";
	}

	/**
	 * Limits delivery to targetOrigin, which the TastyFx helper sets to the origin of its own URL.
	 */
	private static String createPostMessage(JsonObjectBuilder builder, String targetOrigin) {
		return "window.postMessage(" + builder.toJson() + ", '" + targetOrigin + "')";
	}

	/**
	 * The method constant is lowercased. For example, a withdrawal with a constant named WIRE
	 * gives "#/manage/my-money/withdrawals/wire?externalAccountId=", to which the caller appends
	 * the id.
	 */
	private static String getDepositsUrlPath(TransferMethod transferMethod, TransferDirection transferDirection) {
    final String direction = transferDirection.isWithdrawal() ? "withdrawals" : "deposits";
    final String method    = transferMethod.name().toLowerCase();

    return String.format("#/manage/my-money/%s/%s?externalAccountId=", direction, method);
  }
}
