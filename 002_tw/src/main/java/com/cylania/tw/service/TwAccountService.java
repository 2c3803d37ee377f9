/*
 * Refreshes trading accounts from the remote service through read-only DAOs that the constructor
 * builds, each bound to an endpoint, an adapter and a parser. A single-account refresh chains
 * positions, trading status, balances, capital requirements and complex order statuses. It then
 * marks the account loaded and updates derived data, and live order statuses and year gain
 * summaries follow. updateAccount and updateAccounts return before the data arrives and log
 * failures instead of throwing.
 */
package com.cylania.tw.service;

import com.cylania.net.RequestParameters;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.trade.model.Position;
import com.cylania.trade.service.AccountService;
import com.cylania.tw.amargination.CapitalRequirements;
import com.cylania.tw.amargination.TwAmarginationService;
import com.cylania.tw.dao.TwReadOnlyDao;
import com.cylania.tw.model.TwAccount;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwAccountYearGainSummaryParser;
import com.cylania.tw.parser.TwBalanceParser;
import com.cylania.tw.parser.TwPositionParser;
import com.cylania.tw.parser.TwTradingStatusParser;
import com.cylania.tw.util.TwTransactionUtil;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
import com.cylania.util.AllRequestState;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import tasty.common.util.CollectionUtil;

/**
 * Dagger may reuse one instance across injections; every field is final and set in the
 * constructor.
 */
@Reusable
public class TwAccountService implements AccountService {

private final DoughLogger logger;

/**
 * ACCOUNTS and CUSTOMERS are the endpoints given to the DAOs. ACCOUNT_NUMBERS is a request
 * parameter added once per account.
 */
public static final String ACCOUNTS                        = "accounts";
public static final String ACCOUNT_YEAR_GAIN_SUMMARIES     = "account-year-gain-summaries";
public static final String ACCOUNT_NUMBERS                 = "account-numbers[]";
public static final String CUSTOMERS                       = "customers";

private final TwReadOnlyDao<Position> positionDao;
private final TwReadOnlyDao<Account> balanceDao;
private final TwReadOnlyDao<Account> tradingStatusDao;
private final TwReadOnlyDao<Map<String, Account>> yearGainSummaryDao;
private final TwOrderStatusService orderStatusService;
private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
private final FuturesContractHelper futuresContractHelper;
private final TwAmarginationService amarginationService;
private final TwComplexOrderStatusService complexOrderStatusService;
/**
 * Sent as "include-closed-positions" on every positions request.
 */
private final boolean includeClosedPositions;

@Inject
public TwAccountService(final TwHttpClient httpClient,
                        final TwOrderStatusService orderStatusService,
                        final AccountStatisticsUpdateManager accountStatisticsUpdateManager,
                        final FuturesContractHelper.Wrapped futuresContractHelper,
                        final TwAmarginationService amarginationService,
                        final TwComplexOrderStatusService complexOrderStatusService,
                        final DoughLoggerFactory doughLoggerFactory) {
    // The injected constructor always passes true; the other constructor lets a caller leave
    // closed positions out.
    this(httpClient, orderStatusService, accountStatisticsUpdateManager, futuresContractHelper, amarginationService, complexOrderStatusService, doughLoggerFactory, true);
}

public TwAccountService(final TwHttpClient httpClient,
                        final TwOrderStatusService orderStatusService,
                        final AccountStatisticsUpdateManager accountStatisticsUpdateManager,
                        final FuturesContractHelper futuresContractHelper,
                        final TwAmarginationService amarginationService,
                        final TwComplexOrderStatusService complexOrderStatusService,
                        final DoughLoggerFactory doughLoggerFactory,
                        final boolean includeClosedPositions) {
    this.logger = doughLoggerFactory.getLogger(TwAccountService.class);

    // Positions, balances and trading status all use the accounts endpoint with different adapters
    // and parsers. The year gain summary DAO uses the customers endpoint and fills a map keyed by
    // account id.
    this.positionDao = new TwReadOnlyDao<>(httpClient, ACCOUNTS, AccountAdapter.POSITION, new TwPositionParser());
    this.balanceDao = new TwReadOnlyDao<>(httpClient, ACCOUNTS, AccountAdapter.INSTANCE, new TwBalanceParser());
    this.tradingStatusDao = new TwReadOnlyDao<>(httpClient, ACCOUNTS, AccountAdapter.INSTANCE, new TwTradingStatusParser());
    this.yearGainSummaryDao = new TwReadOnlyDao<>(httpClient, CUSTOMERS, CustomerMeAdapters.ACCOUNT_MAP, TwAccountYearGainSummaryParser.INSTANCE);

    this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
    this.amarginationService = amarginationService;
    this.includeClosedPositions = includeClosedPositions;
    this.orderStatusService = orderStatusService;
    this.futuresContractHelper = futuresContractHelper;
    this.complexOrderStatusService = complexOrderStatusService;
}

@Override
public Account updateAccount(final Account account) {
    // Runs the account refresh, then live order statuses, then the year-to-date request, and logs
    // the detailed status of any failure. The account is returned at once, before any of this
    // finishes.
    refreshSingleAccount((TwAccount)account)
            .thenComposeLegacy(ignored -> orderStatusService.getLiveOrderStatuses(account))
            .thenAccept(ignored -> updateYearToDate(account))
            .onError(error -> logger.warn("Failed to updateAccount {}", error.getDetailedStatus()));
    return account;
}

private WrappedRequestState<?> refreshSingleAccount(final TwAccount account) {
    // Both request states are reset before new requests start, so a state left over from an
    // earlier refresh is not taken as this refresh's result.
    account.getPosition().resetRequestState();
    account.resetRequestState();

    final WrappedRequestState<?> allRs =
    positionDao.manualRefreshAsync(includeClosedPositionsParams(), account.getPosition(), "positions")
               .onError(account.getPosition()::syncWithAnotherRequest)
               .thenCompose((Position ignored) -> tradingStatusDao.manualRefreshAsync(account, "trading-status"))
               .thenCompose((Account ignored) -> balanceDao.manualRefreshAsync(account, "balances"))
               .thenCompose((Account ignored) -> amarginationService.updateCapitalRequirements(account))
               .thenCompose((CapitalRequirements ignored) -> complexOrderStatusService.fetch(account));

    // Runs only after the whole chain completes: the account is marked loaded, its cached
    // calculations are invalidated and its transactions are updated with the futures helper.
    allRs.thenAccept(ignored -> {
        account.setLoaded();

        accountStatisticsUpdateManager.invalidateCalcCacheForAccount(account);

        TwTransactionUtil.update(account, futuresContractHelper);
    });

    return allRs;
}

private RequestParameters includeClosedPositionsParams() {
    // A fresh parameter set is built on each call, so requests never share one instance.
    final RequestParameters positionParams = new RequestParameters();
    positionParams.add("include-closed-positions", includeClosedPositions);
    return positionParams;
}

/**
 * Resets only the position state and refreshes positions and then balances. Trading status,
 * capital requirements and order statuses are not fetched here.
 */
public Account updatePositions(final Account account) {
    account.getPosition().resetRequestState();
    positionDao.manualRefresh(includeClosedPositionsParams(), account.getPosition(), "positions");
    balanceDao.manualRefresh(account, "balances");
    return account;
}

@Override
public RequestState updateAccounts(final Collection<Account> accounts) {
    // An empty collection succeeds at once without sending any request.
    if (CollectionUtil.isEmpty(accounts)) return RequestState.success();

    final RequestParameters params = new RequestParameters();

    final Map<String, Account> accountMap = new HashMap<>(accounts.size());
    // Sized for the two states added per account: its refresh chain and its position state.
    // Example: three accounts give six states and three "account-numbers[]" values.
    final List<RequestState> requestStates = new ArrayList<>(accounts.size() * 2);

    for (final Account account : accounts) {
        // Each account must be a TwAccount, or the cast throws ClassCastException.
        requestStates.add(refreshSingleAccount((TwAccount)account));
        requestStates.add(account.getPosition());
        params.add(ACCOUNT_NUMBERS, account.getAccountId());
        accountMap.put(account.getAccountId(), account);
    }

    final AllRequestState accountAllRequestState = new AllRequestState(requestStates);

    // Once every state completes, live order statuses are fetched for all accounts. Then one year
    // gain summary request covers them all, and accountMap routes each result to its account by
    // id.
    return WrappedRequestState
            .wrappedLegacy(accountAllRequestState)
            .thenComposeLegacy(ignored -> orderStatusService.getLiveOrderStatuses(accounts))
            .thenAccept(ignored -> yearGainSummaryDao.manualRefresh(params, accountMap, ACCOUNT_YEAR_GAIN_SUMMARIES))
            .onError(error -> logger.warn("Failed to updated accounts {}", error.getDetailedStatus()));
}

public void updateYearToDate(final Account account) {
    // The summary is requested only when the position state completes as loaded, so a failed
    // positions load means no year-to-date request for that account.
    account.getPosition().addCompleteListener(state -> {
        if (state.isLoaded()) {
            final Map<String, Account> accountMap = Collections.singletonMap(account.getAccountId(), account);
            final RequestParameters params = new RequestParameters().add(ACCOUNT_NUMBERS, account.getAccountId());
            yearGainSummaryDao.manualRefresh(params, accountMap, ACCOUNT_YEAR_GAIN_SUMMARIES);
        }
    });
}

}
