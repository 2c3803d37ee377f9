/*
 * Refreshes TwAccount data over HTTP. For a single account it runs a chain of dependent requests
 * in order: positions, trading status, balances, beginning-of-day value, capital requirements and
 * complex orders. It then marks the account loaded and invalidates derived statistics.
 * Multi-account refreshes wait for every account chain and position state. They then load live
 * order statuses and fetch year gain entries for all accounts in one request. The DAOs are built
 * once in the constructor around the shared HTTP client.
 */
package com.cylania.tw.service;

import com.cylania.net.RequestParameters;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Position;
import com.cylania.trade.service.AccountService;
import com.cylania.tw.amargination.TwAmarginationService;
import com.cylania.tw.dao.TwReadOnlyDao;
import com.cylania.tw.model.BalanceSnapshot;
import com.cylania.tw.model.TwAccount;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwAccountYearGainSummaryParser;
import com.cylania.tw.parser.TwBalanceParser;
import com.cylania.tw.parser.TwPositionParser;
import com.cylania.tw.parser.TwTradingStatusParser;
import com.cylania.tw.util.TwTransactionUtil;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
import com.cylania.util.AllRequestState;
import com.cylania.util.DateTimeUtil;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;

@Reusable
public class TwAccountService implements AccountService {

  private final DoughLogger logger;

  public static final String ACCOUNTS = "accounts";
  public static final String ACCOUNT_YEAR_GAIN_ENTRIES = "account-year-gain-entries";
  public static final String ACCOUNT_NUMBERS = "account-numbers[]";
  public static final String CUSTOMERS = "customers";

  /**
   * Each DAO binds a resource root ("accounts" or "customers"), an adapter and a parser. The DAO
   * name says which part of the account it fills.
   */
  private final TwReadOnlyDao<Position> positionDao;
  private final TwReadOnlyDao<Account> balanceDao;
  private final TwReadOnlyDao<Account> tradingStatusDao;
  private final TwReadOnlyDao<Map<String, Account>> yearGainSummaryDao;
  private final TwOrderStatusService orderStatusService;
  private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
  private final TwAmarginationService amarginationService;
  private final TwComplexOrderStatusService complexOrderStatusService;
  /**
   * Sent as include-closed-positions with every positions request. The injected constructor always
   * sets it to true.
   */
  private final boolean includeClosedPositions;
  private final RunLoop runLoop;
  private TwHttpClient httpClient;

  @Inject
  public TwAccountService(final RunLoop runLoop, final TwHttpClient httpClient,
      TwOrderStatusService orderStatusService,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      TwAmarginationService amarginationService,
      TwComplexOrderStatusService complexOrderStatusService,
      DoughLoggerFactory doughLoggerFactory) {
    // Dependency injection uses this constructor, so closed positions are always requested unless
    // the second constructor is called directly.
    this(runLoop, httpClient, orderStatusService, accountStatisticsUpdateManager, amarginationService,
        complexOrderStatusService, doughLoggerFactory, true);
  }

  public TwAccountService(RunLoop runLoop, TwHttpClient httpClient,
      TwOrderStatusService orderStatusService,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      TwAmarginationService amarginationService,
      TwComplexOrderStatusService complexOrderStatusService,
      DoughLoggerFactory doughLoggerFactory,
      boolean includeClosedPositions) {
    this.logger = doughLoggerFactory.getLogger(TwAccountService.class);
    this.runLoop = runLoop;
    this.httpClient = httpClient;
    this.positionDao =
        new TwReadOnlyDao<>(httpClient, ACCOUNTS, AccountAdapter.POSITION, TwPositionParser.INSTANCE);
    this.balanceDao =
        new TwReadOnlyDao<>(httpClient, ACCOUNTS, AccountAdapter.INSTANCE, new TwBalanceParser());
    this.tradingStatusDao = new TwReadOnlyDao<>(httpClient, ACCOUNTS, AccountAdapter.INSTANCE,
        new TwTradingStatusParser());
    this.yearGainSummaryDao =
        new TwReadOnlyDao<>(httpClient, CUSTOMERS, CustomerMeAdapters.ACCOUNT_MAP,
            TwAccountYearGainSummaryParser.INSTANCE);
    this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
    this.amarginationService = amarginationService;
    this.includeClosedPositions = includeClosedPositions;
    this.orderStatusService = orderStatusService;
    this.complexOrderStatusService = complexOrderStatusService;
  }

  /**
   * Asks "accounts/{id}/balance-snapshots" for BOD snapshots starting today. The date comes from
   * the run loop clock rather than the system clock, and is formatted as an ISO date.
   */
  WrappedRequestState<List<BalanceSnapshot>> fetchBalanceSnapshots(Account account) {
    RequestParameters params = new RequestParameters();
    params.add("time-of-day", "BOD")
        .add("start-date", DateTimeUtil.formatIsoDate(new Date(runLoop.getCurrentTimeMillis())));
    return httpClient.indexAsync2Parse(TwBalanceSnapshotParser::parse, params, ACCOUNTS,
        account.getAccountId(), "balance-snapshots");
  }

  /**
   * Takes the first parsed snapshot whose time of day is BOD. If none is returned, the account's
   * beginning-of-day value is left as it was.
   */
  WrappedRequestState<Void> updateBeginningOfDayValue(Account account) {
    return fetchBalanceSnapshots(account).thenAccept(tempSnapshots -> tempSnapshots.stream()
        .filter(snapshot -> snapshot.getTimeOfDay() == BalanceSnapshot.TimeOfDay.BOD)
        .findFirst()
        .ifPresent(snapshot ->
            account.setBeginningOfDayValue(snapshot.getNetLiquidatingValue())));
  }

  /**
   * Starts the refresh and returns the same account at once; results arrive asynchronously. Live
   * order statuses load after the refresh chain, and year-to-date data after those. Any error is
   * only logged.
   */
  @Override
  public Account updateAccount(Account account) {
    refreshSingleAccount((TwAccount) account)
        .thenComposeLegacy(ignore -> orderStatusService.getLiveOrderStatuses(account))
        .thenAccept(ignored -> updateYearToDate(account))
        .onError(e -> logger.warn("Failed to updateAccount {}", e.getDetailedStatus()));

    return account;
  }

  /**
   * Request states are reset first so observers see a fresh load. Each step is composed onto the
   * one before, so balances are fetched only after positions and trading status. Capital
   * requirements are computed only after balances and the BOD value.
   */
  private WrappedRequestState<?> refreshSingleAccount(TwAccount account) {
    account.getPosition().resetRequestState();
    account.resetRequestState();

    final WrappedRequestState<?> allRs = positionDao
        .manualRefreshAsync(includeClosedPositionsParams(), account.getPosition(), "positions")
        .thenCompose(ignored -> tradingStatusDao.manualRefreshAsync(account, "trading-status"))
        .thenCompose(ignored -> balanceDao.manualRefreshAsync(account, "balances"))
        .thenCompose(ignored -> updateBeginningOfDayValue(account))
        .thenCompose(ignored -> amarginationService.updateCapitalRequirements(account))
        .thenCompose(ignored -> complexOrderStatusService.fetch(account));

    // Runs after the whole chain completes: the account is marked loaded, cached calculations are
    // invalidated and transactions are updated.
    allRs.thenAccept(ignored ->
    {
      account.setLoaded();
      accountStatisticsUpdateManager.invalidateCalcCacheForAccount(account);
      TwTransactionUtil.update(account);
    });

    return allRs;
  }

  private RequestParameters includeClosedPositionsParams() {
    final RequestParameters positionParams = new RequestParameters();
    positionParams.add("include-closed-positions", includeClosedPositions);
    return positionParams;
  }

  /**
   * Refreshes only positions, balances and the BOD value, and returns without waiting. Trading
   * status, capital requirements and the loaded flag are not touched.
   */
  public Account updatePositions(Account account) {
    account.getPosition().resetRequestState();

    positionDao
        .manualRefresh(includeClosedPositionsParams(), account.getPosition(), "positions");

    balanceDao.manualRefresh(account, "balances");
    updateBeginningOfDayValue(account);

    return account;
  }

  @Override
  public RequestState updateAccounts(Collection<Account> accounts) {
    // An empty collection reports success immediately and sends no requests.
    if (CollectionUtil.isEmpty(accounts)) {
      return RequestState.success();
    }

    final RequestParameters params = new RequestParameters();
    Map<String, Account> accountMap = new HashMap<>(accounts.size());
    // Two states per account, so the capacity is twice the count. Example: accounts A and B give
    // four states and two account-numbers[] entries.
    List<RequestState> requestStates = new ArrayList<>(accounts.size() * 2);

    for (Account account : accounts) {
      // The refresh chain and the position state both feed the combined state, so it finishes only
      // when both are done for every account.
      requestStates.add(refreshSingleAccount((TwAccount) account));
      requestStates.add(account.getPosition());

      params.add(ACCOUNT_NUMBERS, account.getAccountId());
      // The id-to-account map routes each returned year gain entry back to its account. With a
      // duplicate id the map keeps the last account, while the parameters still repeat the id.
      accountMap.put(account.getAccountId(), account);
    }

    AllRequestState accountAllRequestState = new AllRequestState(requestStates);

    // The year gain request runs once, for all accounts together, and only after live order
    // statuses load.
    return WrappedRequestState.wrappedLegacy(accountAllRequestState)
        .thenComposeLegacy(ignored -> orderStatusService.getLiveOrderStatuses(accounts))
        .thenAccept(ignored ->
            yearGainSummaryDao.manualRefresh(params, accountMap, ACCOUNT_YEAR_GAIN_ENTRIES))
        .onError(e -> logger.warn("Failed to updated accounts {}", e.getDetailedStatus()));
  }

  /**
   * Waits for the position state to complete. If it ended loaded, year gain entries are fetched
   * for this one account; a failed position load skips the fetch.
   */
  public void updateYearToDate(Account account) {
    account.getPosition().addCompleteListener(state -> {
      if (state.isLoaded()) {
        Map<String, Account> accountMap =
            Collections.singletonMap(account.getAccountId(), account);
        RequestParameters params = new RequestParameters()
            .add(ACCOUNT_NUMBERS, account.getAccountId());
        yearGainSummaryDao.manualRefresh(params, accountMap,
            ACCOUNT_YEAR_GAIN_ENTRIES);
      }
    });
  }

}
