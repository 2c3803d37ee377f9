/*
 * Drives the brokerage websocket streamer for the app session, adding session checks and
 * per-account work around the base manager's connect, reconnect and close. A reconnect first
 * validates the current session and goes ahead unless validation returns a 4xx. After a connect,
 * it subscribes the session's accounts and their message channels and connects the ancillary
 * streamer when its URL is valid. On the first connect only, it also registers an account-list
 * observer and the injected event handlers. After a reconnect, it asks the last-state-timestamp
 * service which accounts need refreshing and hands those to the account service in one update.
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
     * Held in a field so the same observer instance is the one registered on the account list.
     */
    private final Observer<ArrayEvent<Account>> accountsObserver = event -> handleAccountsChange(event);

    /**
     * Set once and never cleared, even by close(), so the observer and handler subscriptions
     * happen only on the first successful connect.
     */
    private boolean accountsObserverAdded = false;


    private final Set<TwStreamerEventHandler> twStreamerEventHandlers;

    @Inject
    public TwStreamerManager(final DoughLoggerFactory loggerFactory,
                             final TwWebSocketStreamer webSocketStreamer,
                             final AppTwSession appTwSession,
                             final AccountService accountService,
                             final TwLastStateTimestampService lastStateTimestampService,
                             final Set<TwStreamerEventHandler> twStreamerEventHandlers,
                             final RunLoop runLoop,
                             final TwAncillaryStreamer ancillaryStreamer,
                             final TwSessionService twSessionService) {
        super(webSocketStreamer, loggerFactory, runLoop);

        this.logger = loggerFactory.getLogger(getClass());

        this.webSocketStreamer = webSocketStreamer;
        this.appTwSession = appTwSession;
        this.accountService = accountService;
        this.lastStateTimestampService = lastStateTimestampService;
        this.ancillaryStreamer = ancillaryStreamer;
        this.twSessionService = twSessionService;

        this.twStreamerEventHandlers = twStreamerEventHandlers;
    }

    @Override
    public RequestState reconnect() {
        // Returned at once and completed later by syncing with either the base reconnect result or
        // the failed validation.
        RequestState complete = new RequestState();

        // Validate current session before attempting to reconnect
        twSessionService.validateCurrentSession().addCompleteListener(loginRs -> {
            if (loginRs.isLoaded()) {
                logger.debug("Past session valid, init trade session");

                super.reconnect().addCompleteListener(complete::syncWithAnotherRequest);
            } else {
                if (isSessionInvalid(loginRs)) {
                    logger.warn("past session check failed {}", loginRs.getDetailedStatus());

                    // A 4xx validation abandons the reconnect, and the caller sees the
                    // validation's own failed state.
                    complete.syncWithAnotherRequest(loginRs);
                } else {
                    logger.warn("session check failed network {}, just proceed forward", loginRs.getDetailedStatus());

                    // Any other failure, such as a 5xx or a network error, still attempts the base
                    // reconnect.
                    super.reconnect().addCompleteListener(complete::syncWithAnotherRequest);
                }
            }
        });

        return complete;
    }

    public static boolean isSessionInvalid(RequestState loginRs) {
        final int statusCode = loginRs.getStatusCode();

        // Any 4xx status means the session is invalid
        return statusCode > 399 && statusCode < 500;
    }

    protected void handleConnectSuccess() {
        BouleArray<Account> accounts = getIncludedAccounts();
        // The user, public-watchlist and quote-alert subscriptions run when the account
        // subscription completes, whether it succeeded or failed.
        webSocketStreamer.subscribeToAccounts(accounts).addCompleteListener(rs -> {
            webSocketStreamer.subscribeMessageToUser();
            webSocketStreamer.subscribeMessageToPublicWatchlists();
            webSocketStreamer.subscribeMessageToQuoteAlerts();
        });

        if (ancillaryStreamer.isValidUrl()) {
            ancillaryStreamer.connect();
        }

        if (!accountsObserverAdded) {
            // Later additions to this same account array reach handleAccountsChange, which
            // subscribes only the new accounts.
            accounts.addArrayObserver(accountsObserver);
            subscribeStreamerEventHandlers();
            accountsObserverAdded = true;
        }
    }

    private void handleAccountsChange(ArrayEvent<Account> event) {
        // Only added accounts are subscribed, and removals are ignored. Nothing is sent while the
        // streamer is closed.
        if (!webSocketStreamer.isClosed()) {
            List<Account> newAccounts = new ArrayList<>();
            for (Account account : event.toAddedIterable()) {
                newAccounts.add(account);
            }
            webSocketStreamer.subscribeToAccounts(newAccounts);
        }
    }

    @Override
    public RequestState close() {
        // The ancillary streamer is closed before the base close runs.
        ancillaryStreamer.close();

        return super.close();
    }

    protected void handleReconnectSuccess() {
        final List<Account> includedAccounts = getIncludedAccounts();
        // The method returns early unless CollectionUtil.isPresent reports the list as present.
        if (!CollectionUtil.isPresent(includedAccounts)) {
            return;
        }

        final List<Account> updatedAccounts = new ArrayList<>(includedAccounts.size());
        final List<RequestState> requestStates = new ArrayList<>(includedAccounts.size());

        for (final Account account : includedAccounts) {
            // A timestamp of 0 means the account is skipped, so no refresh determination is
            // requested for it.
            if (account.getLastStateTimestamp() == 0) {
                // ignore accounts we haven't fetched contents of yet
                continue;
            }

            // An account is collected only when the service answers true. On an error it is logged
            // and left out.
            final WrappedRequestState<Void> rs = lastStateTimestampService.determineRefresh(account)
                    .thenAccept(refresh -> {
                        if (!refresh) {
                            // No refresh needed
                            return;
                        }

                        // Refresh needed
                        updatedAccounts.add(account);
                    })
                    .onError(value -> logger.warn("Failed to determine refresh {} {}", account.getAccountId(), value.getDetailedStatus()));
            requestStates.add(rs);
        }

        // This waits for every determination, then makes a single updateAccounts call. For
        // example, with three accounts where one has timestamp 0 and one of the other two needs a
        // refresh, updateAccounts receives one account. If none qualify, no call is made.
        new AllRequestState(requestStates).addCompleteListener(rs -> {
            if (updatedAccounts.isEmpty()) {
                return;
            }

            accountService.updateAccounts(updatedAccounts);
        });
    }

    protected BouleArray<Account> getIncludedAccounts() {
        // The same account source feeds the connect subscription, the account observer and the
        // reconnect refresh check.
        return appTwSession.getAccounts();
    }

    private void subscribeStreamerEventHandlers() {
        for (TwStreamerEventHandler handler : twStreamerEventHandlers) {
            // Every injected handler subscribes against the same websocket streamer instance.
            handler.subscribe(webSocketStreamer);
        }
    }
}
