/*
 * Manages the streaming connection for this platform's accounts. Before reconnecting it validates
 * the stored session, and it gives up only when the server rejects the session with a 4xx status.
 * After a connect succeeds it subscribes the websocket streamer to the session's accounts, then to
 * user and public watchlist messages, and starts the ancillary streamer when its URL is valid. It
 * also watches the account array so that accounts added later get subscribed. After a reconnect it
 * asks the timestamp service which accounts need a refresh and updates those in one batch, and
 * close shuts the ancillary streamer before the parent closes the main one.
 */
package com.cylania.tw.ui.manager;

import com.cylania.boule.ArrayEvent;
import com.cylania.boule.BouleArray;
import com.cylania.boule.Observer;
import com.cylania.trade.model.Account;
import com.cylania.trade.service.AccountService;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.net.TwAncillaryStreamer;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.service.TwLastStateTimestampService;
import com.cylania.tw.service.TwSessionService;
import com.cylania.tw.streamer.TwStreamerEventHandler;
import com.cylania.ui.manager.SocketBrokerageStreamerManager;
import com.cylania.util.AllRequestState;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;

/**
 * Dagger's Reusable scope may hand out a cached instance or a new one, so per-instance state such
 * as accountsObserverAdded is only guaranteed for one manager.
 */
@Reusable
public class TwStreamerManager extends SocketBrokerageStreamerManager {
    private final DoughLogger logger;
    private final TwWebSocketStreamer webSocketStreamer;
    private final AppTwSession appTwSession;
    private final AccountService accountService;
    private final TwLastStateTimestampService lastStateTimestampService;
    private final TwAncillaryStreamer ancillaryStreamer;
    private final TwSessionService twSessionService;
    /**
     * Kept in a field so that the same observer instance is the one added to the account array.
     */
    private final Observer<ArrayEvent<Account>> accountsObserver = event -> handleAccountsChange(event);
    /**
     * Guards handleConnectSuccess so that repeated connects register the account observer only
     * once.
     */
    private boolean accountsObserverAdded = false;

    @Inject
    public TwStreamerManager(DoughLoggerFactory loggerFactory,
                             TwWebSocketStreamer webSocketStreamer,
                             AppTwSession appTwSession,
                             AccountService accountService,
                             TwLastStateTimestampService lastStateTimestampService,
                             Set<TwStreamerEventHandler> twStreamerEventHandlers,
                             RunLoop runLoop,
                             TwAncillaryStreamer ancillaryStreamer,
                             TwSessionService twSessionService) {
        super(webSocketStreamer, loggerFactory, runLoop);
        logger = loggerFactory.getLogger(getClass());
        this.webSocketStreamer = webSocketStreamer;
        this.appTwSession = appTwSession;
        this.accountService = accountService;
        this.lastStateTimestampService = lastStateTimestampService;
        this.ancillaryStreamer = ancillaryStreamer;
        this.twSessionService = twSessionService;
        // Every injected handler subscribes to the websocket streamer while the manager is being
        // built, so handlers are wired before any connect happens.
        for (TwStreamerEventHandler handler : twStreamerEventHandlers) {
            handler.subscribe(webSocketStreamer);
        }
    }

    @Override
    public RequestState reconnect() {
        // This state is returned at once and completed later from the validation callback, so the
        // caller gets one state whichever branch runs.
        RequestState complete = new RequestState();
        twSessionService.validateCurrentSession()
                .addCompleteListener(loginRs -> {
                    if (loginRs.isLoaded()) {
                        logger.debug("Past session valid, init trade session");
                        super.reconnect().addCompleteListener(complete::syncWithAnotherRequest);
                    } else if (isSessionInvalid(loginRs)) {
                        logger.warn("past session check failed {}", loginRs.getDetailedStatus());
                        // A rejected session is not retried, and the caller receives the
                        // validation failure instead of a reconnect result.
                        complete.syncWithAnotherRequest(loginRs);
                    } else {
                        logger.warn("session check failed network {}, just proceed forward",
                                loginRs.getDetailedStatus());
                        // Any other failure, for example status 503 or a transport error, still
                        // attempts the parent's reconnect.
                        super.reconnect().addCompleteListener(complete::syncWithAnotherRequest);
                    }
                });
        return complete;
    }

    // A 4xx status means the server rejected the session; anything else is treated as a network problem
    public static boolean isSessionInvalid(RequestState loginRs) {
        int statusCode = loginRs.getStatusCode();
        // For example, 401 and 404 give true, while 399, 500 and 0 give false, so reconnect goes
        // ahead in those cases.
        return statusCode > 399 && statusCode < 500;
    }

    protected void handleConnectSuccess() {
        BouleArray<Account> accounts = getIncludedAccounts();
        // User and public watchlist message subscriptions are sent only after the account
        // subscription request completes, whether or not it succeeded.
        webSocketStreamer.subscribeToAccounts(accounts).addCompleteListener(rs -> {
            webSocketStreamer.subscribeMessageToUser();
            webSocketStreamer.subscribeMessageToPublicWatchlists();
        });
        if (ancillaryStreamer.isValidUrl()) {
            ancillaryStreamer.connect();
        }

        if (!accountsObserverAdded) {
            accounts.addArrayObserver(accountsObserver);
            accountsObserverAdded = true;
        }
    }

    private void handleAccountsChange(ArrayEvent<Account> event) {
        // Additions that arrive while the streamer is closed are skipped here.
        if (!webSocketStreamer.isClosed()) {
            List<Account> newAccounts = new ArrayList<>();
            // Only the added elements of the event are collected.
            for (Account account : event.toAddedIterable()) {
                newAccounts.add(account);
            }
            webSocketStreamer.subscribeToAccounts(newAccounts);
        }
    }

    @Override
    public RequestState close() {
        // The ancillary streamer is closed first, and the parent's close result is what the caller
        // receives.
        ancillaryStreamer.close();
        return super.close();
    }

    protected void handleReconnectSuccess() {
        BouleArray includedAccounts = getIncludedAccounts();
        // When CollectionUtil.isPresent reports no accounts, no refresh check is made.
        if (!CollectionUtil.isPresent(includedAccounts)) {
            return;
        }

        @SuppressWarnings("unchecked") List<Account> updatedAccounts =
                new ArrayList<>(includedAccounts.size());
        List<RequestState> requestStates = new ArrayList<>(includedAccounts.size());
        for (Object includedAccount : includedAccounts) {
            Account account = (Account) includedAccount;
            // Accounts whose last state timestamp is 0 are skipped, so they never get a refresh
            // check.
            if (account.getLastStateTimestamp() == 0) {
                continue;
            }

            // A true result adds the account to updatedAccounts, a false result leaves it out, and
            // an error is only logged.
            WrappedRequestState<Void> rs = lastStateTimestampService.determineRefresh(account)
                    .thenAccept(refresh -> {
                        if (!refresh) {
                            return;
                        }

                        updatedAccounts.add(account);
                    }).onError(status -> logger.warn("Failed to determine refresh {} {}",
                            account.getAccountId(), status.getDetailedStatus()));
            requestStates.add(rs);
        }

        // This waits for every refresh check. For example, three checks where two return true give
        // one updateAccounts call with those two accounts, and if none returns true no update is
        // sent.
        new AllRequestState(requestStates).addCompleteListener(state -> {
            if (updatedAccounts.isEmpty()) {
                return;
            }

            accountService.updateAccounts(updatedAccounts);
        });
    }

    /**
     * Overridable source of the accounts that both success hooks use; by default it is the
     * session's account array.
     */
    protected BouleArray<Account> getIncludedAccounts() {
        return appTwSession.getAccounts();
    }
}
