/*
 * Runs a trading session's life cycle and announces each stage as a TwSessionEvent keyed by
 * Property. initTradeSession requires an auth token. It fetches a quote streamer token while
 * futures contracts, fractional quantity scales and crypto details load, then loads the accounts,
 * stores and updates them, starts keep-alive and connects the account streamer, and finally sets
 * the futures and crypto flags and fires sessionInitialized. logout stops keep-alive, closes the
 * streamer, logs out and clears the session, firing sessionLoggedOut without waiting. Failures
 * fire sessionInitializationError with an InitError, and preferences start with the quote streamer
 * and are flushed and stopped on logout.
 */
package com.cylania.tw.ui.manager;

import com.cylania.boule.Key;
import com.cylania.boule.Observer;
import com.cylania.boule.ObserverRegistry;
import com.cylania.boule.TearDownable;
import com.cylania.preference.PreferenceManager;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.FractionalQuantityScaleHelper;
import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.tw.model.QuoteStreamerTokenAuthResult;
import com.cylania.tw.model.TwCryptoDetails;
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

import java.util.List;
import java.util.function.Supplier;

import tasty.common.util.LambdaUtil;

/**
 * Subclasses can change the flow by overriding the protected steps: fetchAccount, loadAccounts,
 * getAccounts, handleNoAccounts and updateSessionState.
 */
public abstract class TwSessionManager implements BrokerageSessionManager {
    /**
     * These texts are set as error messages on returned states and sent in error events.
     */
    private static final String NO_ACCOUNTS_MESSAGE = "Please make sure you have an account";
    private static final String FAILED_TO_LOAD_ACCOUNTS_MESSAGE = "Please check your connection and login again";

    /**
     * Every event of this manager, for every Property key, goes through this single registry.
     */
    private final ObserverRegistry<TwSessionEvent> observerRegistry =
            new ObserverRegistry<>("TwSessionManager");

    protected final DoughLogger logger;
    protected final AppTwSession twSession;
    protected final TwAccountService accountService;
    protected final TwSessionService sessionService;
    protected final BrokerageStreamerManager twStreamerManager;
    protected final TwSessionKeepAliveManager twSessionKeepAliveManager;
    protected final TwQuoteStreamerTokenService quoteStreamerTokenService;
    protected final FuturesContractHelper.Wrapped futuresContractHelper;
    protected final PreferenceManager preferenceManager;
    private final TwInstrumentsService instrumentsService;

    public TwSessionManager(DoughLoggerFactory loggerFactory,
                            AppTwSession twSession,
                            TwAccountService accountService,
                            TwSessionService sessionService,
                            BrokerageStreamerManager twStreamerManager,
                            TwQuoteStreamerTokenService quoteStreamerTokenService,
                            TwSessionKeepAliveManager twSessionKeepAliveManager,
                            FuturesContractHelper.Wrapped futuresContractHelper,
                            TwInstrumentsService instrumentsService,
                            PreferenceManager preferenceManager) {
        this.logger = loggerFactory.getLogger(getClass());
        this.twSession = twSession;
        this.accountService = accountService;
        this.sessionService = sessionService;
        this.twStreamerManager = twStreamerManager;
        this.quoteStreamerTokenService = quoteStreamerTokenService;
        this.twSessionKeepAliveManager = twSessionKeepAliveManager;
        this.futuresContractHelper = futuresContractHelper;
        this.instrumentsService = instrumentsService;
        this.preferenceManager = preferenceManager;

        // These observers are registered in the constructor, so they are in place before any event
        // fires. On logout, flush runs before stop.
        addObserver(Property.sessionLoggedOut, event -> {
            preferenceManager.flush();
            preferenceManager.stop();
        });
        addObserver(Property.quoteStreamerStarted, event -> preferenceManager.start());
    }

    public RequestState validateSession() {
        return sessionService.validateCurrentSession();
    }

    public RequestState logout() {
        RequestState complete = new RequestState();
        // Teardown runs as a chain of streamer close, then server logout, then clearing the local
        // session, and each step waits for the previous one to complete, whether or not it
        // succeeded.
        twSessionKeepAliveManager.stop();
        twStreamerManager.close().addCompleteListener(new RequestState.CompleteListener() {
            @Override
            public void onComplete(RequestState state) {
                sessionService.logout().addCompleteListener(new RequestState.CompleteListener() {
                    @Override
                    public void onComplete(RequestState state) {
                        twSession.clear();
                        // The returned state mirrors only the server logout's outcome, so a failed
                        // streamer close does not fail it.
                        complete.syncWithAnotherRequest(state);
                    }
                });
            }
        });
        // sessionLoggedOut fires right after the chain starts, without waiting for it to finish.
        trigger(Property.sessionLoggedOut);
        return complete;
    }

    private static final String MISSING_TOKEN = "Session token missing";
    /**
     * Null until the first init, after which it holds the state of the most recent init.
     */
    private RequestState tradeInitRequestState;

    public RequestState initTradeSession() {
        // An init still in flight is shared with later callers
        if (tradeInitRequestState != null && !tradeInitRequestState.isCompleted()) {
            return tradeInitRequestState;
        } else if (twSession.getAuthToken() == null) {
            triggerError(InitError.STREAMER_TOKEN_FAILED, MISSING_TOKEN);
            return RequestState.error(MISSING_TOKEN);
        }
        // The three instrument loads run alongside the streamer token fetch, and their failures
        // are only logged and never stop the init.
        RequestState futuresContractsRs = futuresContractHelper.load();
        WrappedRequestState<FractionalQuantityScaleHelper> fracQtyScaleHelperRs =
                instrumentsService.fetchFractionalQuantityScales();
        fracQtyScaleHelperRs.thenAccept(FractionalQuantityUtil::register)
                .onError(rs -> logger.warn("Failed to load fractional quantity details {}",
                        fracQtyScaleHelperRs.getDetailedStatus()));

        WrappedRequestState<List<TwCryptoDetails>> cryptoDetailsRs =
                instrumentsService.fetchCryptoDetails();
        cryptoDetailsRs.thenAccept(TwCryptoDetails::registerPriceStepAndFormatter)
                .onError(rs -> logger.warn("Failed to load cryptocurrency details {}",
                        cryptoDetailsRs.getDetailedStatus()));

        // Serves only as a barrier, so accounts are fetched once all three loads finish, whether
        // they succeeded or failed.
        RequestState combinedInstrumentDetails = new AllRequestState(new RequestState[]{
                futuresContractsRs,
                fracQtyScaleHelperRs,
                cryptoDetailsRs});

        WrappedTwResponse<QuoteStreamerTokenAuthResult> streamerTokenResponse =
                quoteStreamerTokenService.fetchToken();
        trigger(Property.sessionLoading);
        // A new state is assigned on each call that gets past the checks above, and it stays
        // shared until it completes.
        tradeInitRequestState = new RequestState();
        streamerTokenResponse.addCompleteListener(rs -> {
            if (streamerTokenResponse.isLoaded()) {
                twSession.setQuoteStreamerTokenAuth(streamerTokenResponse.getValue());
                combinedInstrumentDetails.addCompleteListener(fcsRs -> {
                    if (fcsRs.isError()) {
                        logger.warn("Failed to load futures contacts {}", fcsRs.getDetailedStatus());
                    }
                    fetchAccount().addCompleteListener(fetchRs ->
                            tradeInitRequestState.syncWithAnotherRequest(fetchRs));
                });
            } else if (rs.getStatusCode() == 404) {
                handleNoAccounts();
                tradeInitRequestState.setErrorMessage(NO_ACCOUNTS_MESSAGE);
            } else {
                // Any other token failure fires STREAMER_TOKEN_FAILED and passes the response's
                // own status to the caller.
                triggerError(InitError.STREAMER_TOKEN_FAILED, rs.getDetailedStatus());
                tradeInitRequestState.syncWithAnotherRequest(rs);
            }
        });
        return tradeInitRequestState;
    }

    protected List<Account> getAccounts() {
        return twSession.getAccounts();
    }

    /**
     * Hook between init and loading; by default it just runs loadAccounts.
     */
    protected RequestState fetchAccount() {
        return loadAccounts();
    }

    protected RequestState loadAccounts() {
        trigger(Property.accountsLoading);
        // The returned map is also the request state, so the listener reads the accounts from it
        // directly.
        ArrayProxyMap<String, ? extends Account> twAccounts = sessionService.fetchAccounts();
        RequestState finalRs = new RequestState();
        twAccounts.addCompleteListener(new RequestState.CompleteListener() {
            @Override
            public void onComplete(RequestState rs) {
                if (rs.isLoaded()) {
                    // A successful response with zero accounts still counts as a failure and
                    // carries the no-accounts message.
                    if (twAccounts.isEmpty()) {
                        handleNoAccounts();
                        finalRs.setErrorMessage(NO_ACCOUNTS_MESSAGE);
                    } else {
                        twSession.setAccounts(twAccounts);
                        trigger(Property.accountsLoaded);
                        // The session already holds the accounts, and accountsLoaded has fired,
                        // before the update, keep-alive and streamer connect begin.
                        RequestState allAccountsRs = accountService.updateAccounts(twAccounts.values());
                        twSessionKeepAliveManager.start();
                        trigger(Property.accountStreamerStarting);
                        twStreamerManager.connect().addCompleteListener(
                                twStreamerCompleteListener(allAccountsRs, twAccounts));
                        // finalRs completes as soon as the accounts load and does not wait for the
                        // streamer or the account update, which finish later through
                        // twStreamerCompleteListener.
                        finalRs.syncWithAnotherRequest(rs);
                    }
                } else {
                    triggerError(InitError.FAILED_TO_LOAD_ACCOUNTS, rs.getDetailedStatus());
                    // Load failures fire FAILED_TO_LOAD_ACCOUNTS with the server status, but the
                    // caller gets the fixed connection message.
                    finalRs.setErrorMessage(FAILED_TO_LOAD_ACCOUNTS_MESSAGE);
                }
            }
        });
        return finalRs;
    }

    protected void handleNoAccounts() {
        triggerError(InitError.NO_ACCOUNTS, NO_ACCOUNTS_MESSAGE);
    }

    public RequestState.CompleteListener twStreamerCompleteListener(RequestState allAccountsRs,
                                                                     ArrayProxyMap<String,
                                                                             ? extends Account>
                                                                             twAccounts) {
        // accountStreamerStarted fires when connect completes, even if it failed.
        // sessionInitialized also waits for the account update, so if the connect finishes before
        // updateAccounts, sessionInitialized still fires only after both.
        return new RequestState.CompleteListener() {
            @Override
            public void onComplete(RequestState state) {
                trigger(Property.accountStreamerStarted);
                allAccountsRs.addCompleteListener(new RequestState.CompleteListener() {
                    @Override
                    public void onComplete(RequestState state) {
                        updateSessionState(twAccounts);
                        trigger(Property.sessionInitialized);
                    }
                });
            }
        };
    }

    protected void updateSessionState(List<? extends Account> twAccounts) {
        // The futures flag is true when at least one account is futures-enabled.
        twSession.setFuturesEnabled(hasFuturesAccount(twAccounts));
        setupCrypto(twAccounts);
    }

    private void setupCrypto(List<? extends Account> twAccounts) {
        // Keeps only the crypto-enabled accounts, and an empty result turns crypto off for the
        // session.
        List<Account> cryptoAccounts = twAccounts.stream()
                .filter(Account::isCryptoEnabled)
                .collect(LambdaUtil.toArrayList(twAccounts));
        twSession.setCryptoEnabledAccounts(cryptoAccounts);
        twSession.setCryptoEnabled(!cryptoAccounts.isEmpty());
    }

    public RequestState.CompleteListener quoteStreamerCompleteListener() {
        // Completion of the state this is attached to, success or failure, fires
        // quoteStreamerStarted, which the constructor ties to starting preferences.
        return new RequestState.CompleteListener() {
            @Override
            public void onComplete(RequestState state) {
                trigger(Property.quoteStreamerStarted);
            }
        };
    }

    public static boolean hasFuturesAccount(List<? extends Account> twAccounts) {
        // Returns false for an empty list.
        return twAccounts.stream().anyMatch(Account::isFuturesEnabled);
    }

    protected void trigger(Key property) {
        // Plain events carry a null message and no InitError.
        trigger(property, null);
    }

    protected void trigger(Key property, String message) {
        observerRegistry.trigger(new TwSessionEvent(this, property, message, null));
    }

    protected void triggerError(InitError error, String message) {
        // Every init failure shares the sessionInitializationError key, so observers tell the
        // causes apart by the InitError carried in the event.
        observerRegistry.trigger(new TwSessionEvent(this, Property.sessionInitializationError, message,
                error));
    }

    public Observer<TwSessionEvent> addObserver(Key key, Observer<TwSessionEvent> observer) {
        // The observer is returned so that a caller can pass it to removeObserver later.
        return observerRegistry.add(key, observer);
    }

    public Observer<TwSessionEvent> addObserverOnce(Key key, Observer<TwSessionEvent> observer) {
        // The registry's addOnce registers the observer for a single firing.
        return observerRegistry.addOnce(key, observer);
    }

    public void removeObserver(Key key, Observer<TwSessionEvent> observer) {
        observerRegistry.remove(key, observer);
    }

    // Creates the supplied resource on each session init and tears it down on the following logout
    public TearDownable onSessionInitialized(Supplier<TearDownable> tearDownableSupplier) {
        // Each sessionInitialized builds a fresh resource with its own one-shot logout observer.
        // For example, two inits with no logout between them create two resources, and the next
        // logout tears down both. The returned handle stops future creations but does not tear
        // down a resource that is still live.
        Observer<TwSessionEvent> twSessionEventObserver = addObserver(Property.sessionInitialized,
                loginEvent -> {
                    TearDownable tearDownable = tearDownableSupplier.get();
                    addObserverOnce(Property.sessionLoggedOut, logoutEvent -> tearDownable.tearDown());
                });
        return () -> removeObserver(Property.sessionInitialized, twSessionEventObserver);
    }

    /**
     * Event keys that observers subscribe to, and each event carries exactly one of them.
     */
    public enum Property implements Key {
        sessionLoading,
        accountsLoading,
        accountsLoaded,
        accountStreamerStarting,
        accountStreamerStarted,
        quoteStreamerStarting,
        quoteStreamerStarted,
        sessionInitializationError,
        sessionInitialized,
        sessionLoggedOut
    }

    /**
     * Carried by sessionInitializationError events to say which stage failed.
     */
    public enum InitError {
        NO_ACCOUNTS,
        FAILED_TO_LOAD_ACCOUNTS,
        STREAMER_TOKEN_FAILED
    }
}
