/*
 * Drives the trading-session lifecycle. initTradeSession fetches a quote-streamer token and
 * instrument reference data in parallel, then loads accounts, connects the account streamer and
 * updates the accounts; logout stops keep-alive and the streamer before the server logout and then
 * clears the session. Progress and failures go out through one observer registry keyed by
 * Property, and sessionInitializationError events carry an InitError. Every step writes its
 * results to the shared AppTwSession: accounts, streamer token, futures and crypto flags, and the
 * loaded flag. The constructor also starts user and regulatory-domain lookups that initialize
 * PlatformConfigurationManager whenever the user changes, or for admin sessions whenever the
 * accounts change.
 */
package com.cylania.tw.ui.manager;

import androidx.annotation.Nullable;

import com.cylania.boule.Key;
import com.cylania.boule.Observer;
import com.cylania.boule.ObserverRegistry;
import com.cylania.boule.TearDownable;
import com.cylania.permission.PlatformConfigurationManager;
import com.cylania.preference.PreferenceManager;
import com.cylania.pricing.PricingUtil;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.CurrencyPairSecurity;
import com.cylania.trade.model.FractionalQuantityScaleHelper;
import com.cylania.trade.model.FutureOptionProduct;
import com.cylania.trade.model.FuturesContract;
import com.cylania.trade.model.LiquidityPoolSecurity;
import com.cylania.trade.util.FuturesOptionUtil;
import com.cylania.tw.admin.AdminSession;
import com.cylania.tw.amargination.TwAmarginationService;
import com.cylania.tw.model.QuoteStreamerTokenAuthResult;
import com.cylania.tw.model.TwCryptoDetails;
import com.cylania.tw.model.TwUser;
import com.cylania.tw.model.WrappedTwResponse;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.service.TwAccountService;
import com.cylania.tw.service.TwInstrumentsService;
import com.cylania.tw.service.TwQuoteStreamerTokenService;
import com.cylania.tw.service.TwSessionService;
import com.cylania.ui.manager.BrokerageSessionManager;
import com.cylania.ui.manager.BrokerageStreamerManager;
import com.cylania.util.AllRequestState;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.FractionalQuantityUtil;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import tasty.common.util.LambdaUtil;

public abstract class TwSessionManager implements BrokerageSessionManager {
	/**
	 * Used both for a 404 on the streamer token and for a successful but empty account list, so
	 * both cases look the same to callers.
	 */
	private static final String NO_ACCOUNTS_MESSAGE = "Please make sure you have an account";

	/**
	 * Generic text put on the returned result when accounts fail to load; the server's own message
	 * goes only into the error event.
	 */
	private static final String FAILED_TO_LOAD_ACCOUNTS_MESSAGE = "Please check your connection and login again";
	/**
	 * Events are keyed by their Property, so observers subscribe per lifecycle step; the class
	 * name labels the registry.
	 */
	private final ObserverRegistry<TwSessionEvent> observerRegistry = new ObserverRegistry<>(
			TwSessionManager.class.getSimpleName());
	protected final DoughLogger logger;
	protected final AppTwSession twSession;
	protected final TwAccountService accountService;
	protected final TwSessionService sessionService;
	protected final BrokerageStreamerManager twStreamerManager;
	protected final TwSessionKeepAliveManager twSessionKeepAliveManager;
	protected final TwQuoteStreamerTokenService quoteStreamerTokenService;
	protected final PreferenceManager preferenceManager;
	private final TwAmarginationService amarginationService;
	private final TwInstrumentsService instrumentsService;
	
	public TwSessionManager(
			final DoughLoggerFactory loggerFactory,
			final AppTwSession twSession,
			final TwAccountService accountService,
			final TwSessionService sessionService,
			final BrokerageStreamerManager twStreamerManager,
			final TwQuoteStreamerTokenService quoteStreamerTokenService,
			final TwSessionKeepAliveManager twSessionKeepAliveManager,
			final TwInstrumentsService instrumentsService,
			final PreferenceManager preferenceManager,
			final TwAmarginationService amarginationService,
			final PlatformConfigurationManager platformConfigurationManager) {
		super();
		// getClass() names the logger after the concrete subclass rather than TwSessionManager.
		this.logger = loggerFactory.getLogger(getClass());
		this.twSession = twSession;
		this.accountService = accountService;
		this.sessionService = sessionService;
		this.twStreamerManager = twStreamerManager;
		this.quoteStreamerTokenService = quoteStreamerTokenService;
		this.twSessionKeepAliveManager = twSessionKeepAliveManager;
		this.instrumentsService = instrumentsService;
		this.preferenceManager = preferenceManager;
		this.amarginationService = amarginationService;
		this.platformConfigurationManager = platformConfigurationManager;
		
		// logout fires sessionWillBeLoggedOut before it stops or clears anything, so pending
		// preferences are flushed while the session is still intact, and only then is syncing
		// stopped.
		addObserver(Property.sessionWillBeLoggedOut, event  -> {
			preferenceManager.flush();
			preferenceManager.stop();
		});
		// Preference syncing resumes once quoteStreamerStarted fires, which is what the listener
		// from quoteStreamerCompleteListener does.
		addObserver(Property.quoteStreamerStarted, event -> preferenceManager.start());
		fetchSessionUserAdditionalDetails(twSession, sessionService, platformConfigurationManager);
	}

	/**
	 * Handles the current user at once, then again each time the session's twUser changes. Admin
	 * sessions also watch the accounts property, because their regulatory domain comes from the
	 * accounts; that observer is added here only once, not once per user.
	 */
	static void fetchSessionUserAdditionalDetails(final AppTwSession twSession,
	                                              final TwSessionService sessionService,
	                                              final PlatformConfigurationManager platformConfigurationManager) {
		onSessionUser(twSession, sessionService, platformConfigurationManager);
		twSession.addObserver(AppTwSession.Property.twUser,
				ignore -> onSessionUser(twSession, sessionService, platformConfigurationManager));
		if (twSession instanceof AdminSession) {
			twSession.accountsProperty().addObserver(event ->
					onAccountsRegulatoryDomain(event.getNewValue(),
							platformConfigurationManager));
		}
	}

	/**
	 * A null user is skipped until the twUser observer fires with one. Only non-admin users get
	 * their two-factor method fetched and stored on the user when it arrives; every user gets
	 * customer details and a regulatory-domain lookup.
	 */
	private static void onSessionUser(final AppTwSession twSession,
	                                  final TwSessionService sessionService,
	                                  final PlatformConfigurationManager platformConfigurationManager) {
		final TwUser twUser = twSession.getTwUser();
		if (null != twUser) {
			if (!(twSession instanceof AdminSession)) {
				sessionService.fetchTwoFactorMethod().thenAccept(twUser::setTwoFactorMethod);
			}
			sessionService.fetchCustomerDetails(twUser);
			fetchUserRegulatoryDomain(twSession, twUser, platformConfigurationManager);
		}
	}

	static void fetchUserRegulatoryDomain(final AppTwSession twSession,
	                                      final TwUser twUser,
	                                      final PlatformConfigurationManager platformConfigurationManager) {
		// Admin sessions take the regulatory domain from the accounts, others from the user. Both
		// paths apply the current value now and again on every change; the accounts observer is
		// added once, in fetchSessionUserAdditionalDetails.
		if (twSession instanceof AdminSession) {
			onAccountsRegulatoryDomain(twSession.getAccounts(), platformConfigurationManager);
		} else {
			onUserRegulatoryDomain(twUser.getRegulatoryDomain(), platformConfigurationManager);
			// The observer is attached to this user object, so each new user that arrives through
			// onSessionUser gets its own observer.
			twUser.regulatoryDomainProperty().addObserver(event ->
					onUserRegulatoryDomain(event.getNewValue(), platformConfigurationManager));
		}
	}

	protected static void onUserRegulatoryDomain(@Nullable final String userRegulatoryDomain,
	                                             final PlatformConfigurationManager platformConfigurationManager) {
		// A null domain leaves the current platform configuration unchanged.
		if (null != userRegulatoryDomain) {
			platformConfigurationManager.initialize(userRegulatoryDomain);
		}
	}

	/**
	 * Uses the first account in stream order whose regulatory domain is non-null: for accounts
	 * with domains null, A, B it initializes with A. A null map, or a map where every domain is
	 * null, changes nothing.
	 */
	static void onAccountsRegulatoryDomain(@Nullable final ArrayProxyMap<String, Account> accounts,
	                                       final PlatformConfigurationManager platformConfigurationManager) {
		if (null != accounts) {
			accounts.stream()
					.map(Account::getRegulatoryDomain)
					.filter(Objects::nonNull)
					.findFirst()
					.ifPresent(regulatoryDomain ->
							onUserRegulatoryDomain(regulatoryDomain, platformConfigurationManager));
		}
	}
	private static final String MISSING_AUTH_TOKEN_MESSAGE = "Session token missing";
	
	/**
	 * The latest initialization attempt; it is null before the first call and is shared by callers
	 * while it is still running.
	 */
	private RequestState tradeInitRequestState;

	protected final PlatformConfigurationManager platformConfigurationManager;
	
	public RequestState validateSession() {
		return sessionService.validateCurrentSession();
	}
	
	/**
	 * The streamer is closed before the server logout starts, and the local session is cleared
	 * only after the server answers. The returned state takes the logout result, and its
	 * completion fires sessionLoggedOut.
	 */
	public RequestState logout() {
		trigger(TwSessionManager.Property.sessionWillBeLoggedOut);
		final RequestState complete = new RequestState();
		twSessionKeepAliveManager.stop();
		twStreamerManager.close().addCompleteListener(closeRs -> {
			sessionService.logout().addCompleteListener(logoutRs -> {
				// sync session clearing with server logout response
				twSession.clear();
				complete.syncWithAnotherRequest(logoutRs);
			});
		});
		complete.addCompleteListener(rs -> trigger(TwSessionManager.Property.sessionLoggedOut));
		return complete;
	}

	public RequestState initTradeSession() {
		// A running attempt is returned as it is; a completed one, whether it succeeded or failed,
		// lets a fresh attempt start.
		if (tradeInitRequestState != null && !tradeInitRequestState.isCompleted()) {
			return tradeInitRequestState;
		}

		final String authToken = twSession.getAuthToken();
		// Without a token nothing is fetched and tradeInitRequestState keeps its old value, so the
		// next call tries again.
		if (null == authToken) {
			triggerError(InitError.MISSING_AUTH_TOKEN, MISSING_AUTH_TOKEN_MESSAGE);
			return RequestState.error(MISSING_AUTH_TOKEN_MESSAGE);
		}

		// Not awaited: the risk-free rate is written to the static
		// PricingUtil.INTEREST_RATE_PERCENT whenever it arrives, and initialization does not
		// depend on it.
		amarginationService.fetchMarginRequirementsPublicConfiguration()
				.thenAccept(publicConfig -> {
					PricingUtil.INTEREST_RATE_PERCENT = publicConfig.getRiskFreeRate();
				});

		// The six instrument fetches start together, and each one registers its results in a
		// static registry as soon as they arrive.
		final RequestState futuresContractsRs = instrumentsService
				.fetchFuturesContracts()
				.thenAccept(FuturesContract::registerContracts);
		final RequestState futureOptionProductsRs = instrumentsService
				.fetchFuturesOptionProducts()
				.thenAccept(products -> {
					FutureOptionProduct.register(products);
					FuturesOptionUtil.registerAmSettled(products);
				});

		final WrappedRequestState<FractionalQuantityScaleHelper> fracQtyScaleHelperRs =
				instrumentsService.fetchFractionalQuantityScales();
		fracQtyScaleHelperRs.thenAccept(FractionalQuantityUtil::register)
				.onError(rs -> logger.warn("Failed to load fractional quantity details {}",
						fracQtyScaleHelperRs.getDetailedStatus()));

		final WrappedRequestState<List<TwCryptoDetails>> cryptoDetailsRs =
				instrumentsService.fetchCryptoDetails();
		cryptoDetailsRs
				.thenAccept(TwCryptoDetails::registerPriceStepAndFormatter)
				.onError(rs -> logger.warn("Failed to load cryptocurrency details {}",
						cryptoDetailsRs.getDetailedStatus()));

		final WrappedRequestState<List<CurrencyPairSecurity>> currencyPairsRs =
				instrumentsService.fetchCurrencyPairs();
		currencyPairsRs
				.thenAccept(CurrencyPairSecurity::register)
				.onError(rs -> logger.warn("Failed to load currency paris {}",
						rs.getDetailedStatus()));

		final WrappedRequestState<List<LiquidityPoolSecurity>> liquidityPoolSecuritiesRs =
				instrumentsService.fetchLiquidityPoolSecurities();
		liquidityPoolSecuritiesRs
				.thenAccept(LiquidityPoolSecurity::registerSecurities);

		// Completes only when all six have completed; the listener below logs a failure but still
		// goes on to fetch accounts.
		final RequestState combinedInstrumentDetails = new AllRequestState(
				futuresContractsRs, futureOptionProductsRs, fracQtyScaleHelperRs,
				cryptoDetailsRs, currencyPairsRs, liquidityPoolSecuritiesRs);

		// The token request runs alongside the instrument fetches, not after them.
		final WrappedTwResponse<QuoteStreamerTokenAuthResult> streamerTokenResponse = quoteStreamerTokenService.fetchToken();
		
		trigger(Property.sessionLoading);
		
		// Assigned before the listener is attached, because the callback reads this field to
		// report the outcome.
		tradeInitRequestState = new RequestState();
		
		streamerTokenResponse.addCompleteListener(rs -> {
			// On success the token is stored on the session first, and accounts are fetched only
			// after the instrument details have finished.
			if(streamerTokenResponse.isLoaded()) {
				twSession.setQuoteStreamerTokenAuth(streamerTokenResponse.getValue());
				// wait for the instrument details before fetching accounts
				combinedInstrumentDetails.addCompleteListener(fcsRs -> {
					if (fcsRs.isError()) {
						logger.warn("Failed to load futures contacts {}",
								fcsRs.getDetailedStatus());
					}
					// even if future contracts fails to load, attempt to fetch accounts
					fetchAccount().addCompleteListener(fetchRs -> tradeInitRequestState.syncWithAnotherRequest(fetchRs));
				});
			} else {
				if (rs.getStatusCode() == 404) {
					// 404 response, there are no accounts
					handleNoAccounts();
					// Ends the attempt as an error carrying the no-accounts text.
					tradeInitRequestState.setErrorMessage(NO_ACCOUNTS_MESSAGE);
				} else {
					// Any other failure raises STREAMER_TOKEN_FAILED and copies the token
					// response's outcome onto the attempt.
					triggerError(InitError.STREAMER_TOKEN_FAILED, rs.getDetailedStatus());
					tradeInitRequestState.syncWithAnotherRequest(rs);
				}
			}
		});
		
		return tradeInitRequestState;
	}
	
	protected List<Account> getAccounts() {
		return twSession.getAccounts();
	}

	/**
	 * Starts the account request and hands the pending map to loadAccounts, which waits for it to
	 * complete.
	 */
	protected RequestState fetchAccount() {
		final ArrayProxyMap<String, ? extends Account> twAccounts = sessionService.fetchAccounts();
		return loadAccounts((ArrayProxyMap<String, Account>) twAccounts);
	}
	
	/**
	 * Events fire in this order: accountsLoading, then accountsLoaded and accountStreamerStarting
	 * here, then accountStreamerStarted and sessionInitialized from twStreamerCompleteListener.
	 * The result is marked loaded only after that last step finishes.
	 */
	protected RequestState loadAccounts(ArrayProxyMap<String, Account> twAccounts) {
		trigger(Property.accountsLoading);

		final RequestState finalRs = new RequestState();

		twAccounts.addCompleteListener(rs -> {
			if(rs.isLoaded()) {
				// An empty but successful response is treated as having no accounts.
				if(twAccounts.isEmpty()) {
					handleNoAccounts();
					finalRs.setErrorMessage(NO_ACCOUNTS_MESSAGE);
				} else {
					twSession.setAccounts(twAccounts);
					trigger(Property.accountsLoaded);
					// Account updates start before the streamer connects;
					// twStreamerCompleteListener waits on them only after the connection succeeds.
					final RequestState allAccountsRs = accountService.updateAccounts(twAccounts.values());
					twSessionKeepAliveManager.start();
					trigger(Property.accountStreamerStarting);
					WrappedRequestState.wrappedLegacy(twStreamerManager.connect())
							.thenComposeLegacy(unused -> twStreamerCompleteListener(
									allAccountsRs, twAccounts))
							.thenAccept(unused -> finalRs.setLoaded())
							.onError(connectRs -> {
								triggerError(InitError.FAILED_TO_LOAD_ACCOUNTS, connectRs.getErrorMessage());
								finalRs.syncWithAnotherRequest(connectRs);
							});
				}

			} else {
				// The event carries the server's message, while the result gets the generic
				// reconnect text.
				triggerError(InitError.FAILED_TO_LOAD_ACCOUNTS, rs.getErrorMessage());
				finalRs.setErrorMessage(FAILED_TO_LOAD_ACCOUNTS_MESSAGE);
			}
		});

		return finalRs;
	}

	/**
	 * Refreshes the given accounts without touching session state or firing any events.
	 */
	public RequestState reloadAccounts(final Collection<Account> accounts) {
		return accountService.updateAccounts(accounts);
	}

	protected void handleNoAccounts() {
		triggerError(InitError.NO_ACCOUNTS, NO_ACCOUNTS_MESSAGE);
	}

	/**
	 * accountStreamerStarted fires at once. After the account updates complete, whatever their
	 * outcome, the session state is filled in, the returned state is marked loaded and
	 * sessionInitialized fires.
	 */
	public RequestState twStreamerCompleteListener(RequestState allAccountsRs,
												   ArrayProxyMap<String, ? extends Account> twAccounts) {
		final RequestState streamerConnectorRs = new RequestState();

		trigger(Property.accountStreamerStarted);
		
		allAccountsRs.addCompleteListener(ignored -> {
			updateSessionState(twAccounts);
			streamerConnectorRs.setLoaded();
			trigger(Property.sessionInitialized);
		});
		
		return streamerConnectorRs;
	}

	/**
	 * The loaded flag is set last, after the futures and crypto flags are in place.
	 */
	protected void updateSessionState(final List<? extends Account> twAccounts) {
		twSession.setFuturesEnabled(hasFuturesAccount(twAccounts));
		setupCrypto(twAccounts);
		twSession.setIsLoaded(true);
	}

	/**
	 * Keeps only crypto-enabled accounts; crypto stays disabled when there are none, including for
	 * an empty list.
	 */
	private void setupCrypto(final List<? extends Account> twAccounts) {
		final List<Account> cryptoAccounts = twAccounts.stream()
				.filter(Account::isCryptoEnabled)
				.collect(LambdaUtil.toArrayList(twAccounts));
		twSession.setCryptoEnabledAccounts(cryptoAccounts);
		twSession.setCryptoEnabled(!cryptoAccounts.isEmpty());
	}

	/**
	 * The returned listener fires quoteStreamerStarted, which the constructor's observer turns
	 * into preferenceManager.start().
	 */
	public RequestState.CompleteListener quoteStreamerCompleteListener() {
		return streamerSessionSetAction -> {
			trigger(Property.quoteStreamerStarted);
			
		};
	}
	
	/**
	 * Returns false for an empty list.
	 */
	public static boolean hasFuturesAccount(final List<? extends Account> twAccounts) {
		return twAccounts.stream().anyMatch(Account::isFuturesEnabled);
	}

	public void triggerQuoteStreamerStarting() {
		trigger(Property.quoteStreamerStarting);
	}
	
	/**
	 * Keys for session events; sessionInitializationError is the only key whose events carry an
	 * InitError.
	 */
	public enum Property implements Key {
		sessionLoading,
		accountsLoading, 
		accountsLoaded, 
		accountStreamerStarting, accountStreamerStarted,
		quoteStreamerStarting, quoteStreamerStarted,
		sessionInitializationError,
		sessionInitialized,
		sessionWillBeLoggedOut,
		sessionLoggedOut;
	}
	
	/**
	 * Reason attached to a sessionInitializationError event.
	 */
	public enum InitError {
		MISSING_AUTH_TOKEN, INVALID_SESSION, NO_ACCOUNTS, FAILED_TO_LOAD_ACCOUNTS, STREAMER_TOKEN_FAILED;
	}
	
	protected void trigger(final Key property) {
		trigger(property, null);
	}
	
	/**
	 * Every event names this manager as its source; the last argument is the InitError, which is
	 * null for ordinary events.
	 */
	protected void trigger(final Key property, final String errorMessage) {
		observerRegistry.trigger(new TwSessionEvent(this, property, errorMessage, null));
	}

	protected void triggerError(final InitError error, final String errorMessage) {
		observerRegistry.trigger(new TwSessionEvent(this, Property.sessionInitializationError, errorMessage, error));
	}
	
	public Observer<TwSessionEvent> addObserver(final Key key, final Observer<TwSessionEvent> observer) {
		return observerRegistry.add(key, observer);
	}
	
	public Observer<TwSessionEvent> addObserverOnce(final Key key, final Observer<TwSessionEvent> observer) {
		return observerRegistry.addOnce(key, observer);
	}
	
	public void removeObserver(final Key key, final Observer<TwSessionEvent> observer) {
		observerRegistry.remove(key, observer);
	}
	
	/**
	 * Each sessionInitialized event builds a fresh resource from the supplier and schedules its
	 * tearDown for the next sessionLoggedOut only. The returned handle removes just the
	 * initialization observer, so a teardown that is already scheduled still runs at logout.
	 */
	public TearDownable onSessionInitialized(final Supplier<TearDownable> tearDownableSupplier) {
		final Observer<TwSessionEvent> twSessionEventObserver = addObserver(TwSessionManager.Property.sessionInitialized, loginEvent -> {
			final TearDownable tearDownable = tearDownableSupplier.get();
			addObserverOnce(TwSessionManager.Property.sessionLoggedOut, 
					logoutEvent -> tearDownable.tearDown());
		});
		return () ->
				removeObserver(TwSessionManager.Property.sessionInitialized, twSessionEventObserver);
	}
}
