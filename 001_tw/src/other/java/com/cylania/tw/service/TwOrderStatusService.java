/*
 * Loads order statuses through two read-only DAOs. One is based at "accounts" and gets the account
 * id and "orders" appended on each call; the other is based at customers/me/orders and picks its
 * accounts with "account-numbers[]" parameters. History queries build date, page-size, symbol and
 * status parameters, and each returned order is turned into a new OrderStatus. Live queries
 * reconcile with each account's existing OrderStatuses: they reuse objects already known, create
 * the missing ones and, after a load succeeds, drop those the server no longer returned. Paginated
 * calls store their creator function as the response context, and getOrderStatusesNextPage reads
 * it back to build the next page with the same creator and DAO.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.RequestParameters;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderStatusState;
import com.cylania.trade.model.OrderStatuses;
import com.cylania.trade.model.Security;
import com.cylania.trade.service.OrderStatusService;
import com.cylania.tw.dao.TwReadOnlyDao;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.orderchain.parser.Util;
import com.cylania.tw.parser.TwOrderStatusParser;
import com.cylania.tw.util.TwRequestParameterUtil;
import com.cylania.util.AllRequestState;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.DateTimeUtil;
import com.cylania.util.ImmutableList;
import com.cylania.util.PaginatedResponse;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.inject.Inject;

import tasty.common.util.CollectionUtil;

@Reusable
public class TwOrderStatusService implements OrderStatusService {
    /**
     * Per-account DAO. Callers append the account id, "orders" and, for live data, "live".
     */
    private final TwReadOnlyDao<OrderStatus> orderStatusDao;
    /**
     * Multi-account DAO whose whole path is fixed here; accounts are chosen only by request
     * parameters.
     */
    private final TwReadOnlyDao<OrderStatus> multiAccountDao;

    /**
     * Page size used for whole-history queries, and in place of any perPage below 1.
     */
    private static final int PER_PAGE = 200;
    private static final String ORDERS = "orders";
    private static final String LIVE = "live";

    @Inject
    public TwOrderStatusService(TwHttpClient httpClient, TwOrderStatusParser twOrderStatusParser) {
        orderStatusDao = new TwReadOnlyDao<>(httpClient, "accounts", OrderStatusAdapter.INSTANCE, twOrderStatusParser);

        multiAccountDao = new TwReadOnlyDao<>(httpClient, OrderStatusAdapter.INSTANCE, twOrderStatusParser,
                "customers", "me", ORDERS);
    }

    @Override
    public OrderStatuses getOrderStatuses(Account account, Date startDate, Date endDate) {
        return getOrderStatuses(account, startDate, endDate, null);
    }

    @Override
    public OrderStatuses getOrderStatuses(Account account, Date startDate, Date endDate, Security underlying) {
        // A new OrderStatuses is always built, and the creator makes a new OrderStatus for each
        // item, so the account's cached statuses are neither read nor changed.
        OrderStatuses orderStatuses = new OrderStatuses(account);
        RequestParameters params = getRequestParameters(PER_PAGE, startDate, endDate, underlying);
        Function<SourceHelper, OrderStatus> creator = orderStatusCreator(account);
        return orderStatusDao.index(params, creator, orderStatuses, account.getAccountId(), ORDERS);
    }

    @Override
    public WrappedRequestState<Map<Account, OrderStatuses>> getOrderStatuses(Collection<Account> accounts,
                                                                             Date startDate, Date endDate) {
        return getOrderStatuses(accounts, startDate, endDate, null);
    }

    @Override
    public WrappedRequestState<Map<Account, OrderStatuses>> getOrderStatuses(Collection<Account> accounts,
                                                                             Date startDate, Date endDate,
                                                                             Security underlying) {
        // Sends one request per account. Results are keyed by each OrderStatuses' account, so if
        // the same account appears twice the later entry replaces the earlier one, and only the
        // requests still in the map are tracked.
        Map<Account, OrderStatuses> results = new HashMap<>(accounts.size());
        for (Account account : accounts) {
            OrderStatuses orderStatuses = getOrderStatuses(account, startDate, endDate, underlying);
            results.put(orderStatuses.getAccount(), orderStatuses);
        }
        AllRequestState allRequestState = new AllRequestState(results.values());
        WrappedRequestState<Map<Account, OrderStatuses>> requestState = new WrappedRequestState<>();
        // The map is set at once, so callers can reach each account's OrderStatuses while they
        // load. The wrapper takes on the combined state only when every tracked request has
        // completed.
        requestState.setValue(results);
        allRequestState.addCompleteListener(state -> requestState.syncWithAnotherRequest(allRequestState));
        return requestState;
    }

    @Override
    public OrderStatuses getLiveOrderStatuses(Account account) {
        // Every order number known before the call starts as a candidate for removal. Each order
        // in the response is taken off that list. For example, with A, B and C known and B, C and
        // D returned, D gets a new OrderStatus and only A is left to remove.
        OrderStatuses orderStatuses = account.getOrderStatuses();
        Set<String> orderNumbersToRemove = new HashSet<>(orderStatuses.size());
        for (OrderStatus orderStatus : orderStatuses) {
            orderNumbersToRemove.add(orderStatus.getOrderNumber());
        }
        Function<SourceHelper, OrderStatus> creator = helper -> {
            String id = OrderStatusAdapter.getOrderNumber(helper);
            OrderStatus orderStatus = orderStatuses.findByKey(id);
            if (null == orderStatus) {
                orderStatus = new OrderStatus(account, id);
            } else {
                orderNumbersToRemove.remove(id);
            }
            return orderStatus;
        };
        OrderStatuses index = orderStatusDao.index(creator, orderStatuses, account.getAccountId(), ORDERS, LIVE);
        // Removal happens only when the load succeeded, so a failed request leaves the existing
        // list whole.
        index.addCompleteListener(state -> {
            if (state.isLoaded()) {
                index.removeByKeys(orderNumbersToRemove);
            }
        });
        return index;
    }

    @Override
    public RequestState getLiveOrderStatuses(Collection<Account> accounts) {
        // A single account goes to the per-account live endpoint, which edits that account's list
        // in place.
        if (accounts.size() == 1) {
            return getLiveOrderStatuses(CollectionUtil.getFirst(accounts));
        }
        RequestParameters params = new RequestParameters();
        // The combined collection is seeded with every account's current statuses and has no
        // creator of its own; new objects come only from the creator below.
        ArrayProxyMap<String, OrderStatus> allOrderStatuses = new ArrayProxyMap<>(OrderStatus.class,
                OrderStatus.KEY_ACCESSOR, ArrayProxyMap.noCreator());
        Map<String, Account> accountMap = new HashMap<>();
        List<OrderStatus> ordersToAdd = new ArrayList<>();
        Set<String> orderIdsToRemove = new HashSet<>();
        for (Account account : accounts) {
            params.add("account-numbers[]", account.getAccountId());
            allOrderStatuses.addAll(account.getOrderStatuses());
            // Every known order number, from all accounts, starts as a candidate for removal.
            account.getOrderStatuses().stream().map(OrderStatus::getOrderNumber).forEach(orderIdsToRemove::add);
            accountMap.put(account.getAccountId(), account);
        }
        Function<SourceHelper, OrderStatus> creator = helper -> {
            String orderNumber = OrderStatusAdapter.getOrderNumber(helper);
            String accountNumber = Util.getAccountNumber(helper);
            Account account = accountMap.get(accountNumber);
            // An order whose account number was not requested cannot be placed in any account, so
            // the parse fails.
            if (null == account) {
                throw new IllegalStateException();
            }
            OrderStatuses orderStatuses = account.getOrderStatuses();
            OrderStatus orderStatus = orderStatuses.findByKey(orderNumber);
            if (null == orderStatus) {
                orderStatus = new OrderStatus(account, orderNumber);
                // New orders are collected here rather than added at once; they are added to their
                // accounts in the completion listener.
                ordersToAdd.add(orderStatus);
            } else {
                orderIdsToRemove.remove(orderNumber);
            }
            return orderStatus;
        };
        multiAccountDao.index(params, creator, allOrderStatuses, LIVE);
        allOrderStatuses.addCompleteListener(rs -> {
            if (rs.isLoaded()) {
                for (Account account : accounts) {
                    // One shared set of order numbers is removed from every account, so order
                    // numbers are treated as unique across accounts.
                    account.getOrderStatuses().removeByKeys(orderIdsToRemove);
                }
            }
            // Runs whether or not the load succeeded, so orders created during a partial parse are
            // still added to their accounts.
            for (OrderStatus orderStatus : ordersToAdd) {
                orderStatus.getAccount().getOrderStatuses().add(orderStatus);
            }
        });
        return allOrderStatuses;
    }

    @Override
    public PaginatedResponse<OrderStatus> getOrderStatusesFirstPage(int perPage, Account account, Date startDate, Date endDate) {
        return getOrderStatusesFirstPage(perPage, account, startDate, endDate, null);
    }

    @Override
    public PaginatedResponse<OrderStatus> getOrderStatusesFirstPage(int perPage, Account account,
                                                                    Date startDate, Date endDate,
                                                                    Security underlying) {
        OrderStatuses orderStatuses = new OrderStatuses(account);
        RequestParameters params = getRequestParameters(perPage, startDate, endDate, underlying);
        Function<SourceHelper, OrderStatus> creator = orderStatusCreator(account);
        PaginatedResponse<OrderStatus> pagination = orderStatusDao.pagination(params, creator, orderStatuses, account.getAccountId(), ORDERS);
        // The creator is stored so that getOrderStatusesNextPage can reuse it and keep binding
        // items to the same account.
        pagination.setContext(creator);
        return pagination;
    }

    @Override
    public PaginatedResponse<OrderStatus> getOrderStatusesFirstPage(int perPage, Collection<Account> accounts,
                                                                    Date startDate, Date endDate) {
        return getOrderStatusesFirstPage(perPage, accounts, startDate, endDate, null);
    }

    @Override
    public PaginatedResponse<OrderStatus> getOrderStatusesFirstPage(int perPage, Collection<Account> accounts,
                                                                    Date startDate, Date endDate,
                                                                    Security underlying) {
        return getOrderStatusesFirstPage(perPage, accounts, startDate, endDate, underlying, null);
    }

    @Override
    public PaginatedResponse<OrderStatus> getOrderStatusesFirstPage(int perPage, Collection<Account> accounts,
                                                                    Date startDate, Date endDate, Security underlying,
                                                                    Collection<OrderStatusState> states) {
        // Keyed by account id, so duplicate ids collapse into one "account-numbers[]" value and
        // each order can be matched back to its Account.
        Map<String, Account> accountMapping = new HashMap<>(accounts.size());
        for (Account account : accounts) {
            accountMapping.put(account.getAccountId(), account);
        }
        RequestParameters params = getRequestParameters(perPage, startDate, endDate, underlying, states)
                .addAll("account-numbers[]", accountMapping.keySet());
        // Each order is matched to its Account through accountMapping, using the account number in
        // the response.
        Function<SourceHelper, OrderStatus> creator = sourceHelper -> OrderStatusAdapter.findByKeyElseCreate(accountMapping, sourceHelper);
        // Passes null where the single-account path passes an OrderStatuses;
        // getOrderStatusesNextPage uses the type of the items to choose the DAO.
        PaginatedResponse<OrderStatus> pagination = multiAccountDao.pagination(params, creator, null);
        pagination.setContext(creator);
        return pagination;
    }

    @Override
    public PaginatedResponse<OrderStatus> getOrderStatusesNextPage(PaginatedResponse<OrderStatus> lastResponse) {
        RequestParameters params = lastResponse.getNextPaginationParams();
        // No next-page parameters means the last response was the final page, and the caller gets
        // null.
        if (null == params) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Function<SourceHelper, OrderStatus> creator = (Function<SourceHelper, OrderStatus>) lastResponse.getContext();
        // Pages from the single-account path carry an OrderStatuses, whose account supplies the
        // path for the next request. Anything else goes to the multi-account DAO.
        if (lastResponse.getItems() instanceof OrderStatuses) {
            OrderStatuses lastItems = (OrderStatuses) lastResponse.getItems();
            Account account = lastItems.getAccount();
            OrderStatuses orderStatuses = new OrderStatuses(account);
            PaginatedResponse<OrderStatus> pagination = orderStatusDao.pagination(params, creator, orderStatuses, account.getAccountId(), ORDERS);
            pagination.setContext(creator);
            return pagination;
        }
        PaginatedResponse<OrderStatus> pagination = multiAccountDao.pagination(params, creator, null);
        pagination.setContext(creator);
        return pagination;
    }

    private static String stringForDate(Date date) {
        // A null date gives null, so addUnlessNull leaves out that bound entirely.
        if (null == date) {
            return null;
        }
        return DateTimeUtil.formatIsoDateTime(date);
    }

    private static RequestParameters getRequestParameters(int perPage, Date startDate, Date endDate, Security underlying) {
        return getRequestParameters(perPage, startDate, endDate, underlying, null);
    }

    private static RequestParameters getRequestParameters(int perPage, Date startDate, Date endDate,
                                                          Security underlying, Collection<OrderStatusState> states) {
        // Examples: a perPage of 50 is sent as 50, while 0 or -5 is sent as 200.
        RequestParameters requestParameters = new RequestParameters()
                .addUnlessNull("start-at", stringForDate(startDate))
                .addUnlessNull("end-at", stringForDate(endDate))
                .add("per-page", (perPage < 1) ? PER_PAGE : perPage);
        TwRequestParameterUtil.addSymbol(underlying, requestParameters);
        for (String twState : translateOrderStatusStates(states)) {
            requestParameters.add("status[]", twState);
        }
        return requestParameters;
    }

    /**
     * Several states can map to the same strings, and the set removes duplicates. For example,
     * SUBMITTED plus PENDING yields 8 distinct names, so 8 "status[]" parameters are sent.
     */
    static Set<String> translateOrderStatusStates(Collection<OrderStatusState> states) {
        Set<String> twStates = new HashSet<>();
        if (null == states) {
            // no status filter
            return twStates;
        }
        if (states.isEmpty()) {
            // an empty selection is sent as a single blank status
            twStates.add("");
            return twStates;
        }
        for (OrderStatusState state : states) {
            twStates.addAll(translateOrderStatusState(state));
        }
        return twStates;
    }

    /**
     * SUBMITTED and PENDING share one list of eight names, and OTHER maps to "Term". A null state
     * makes the switch throw a NullPointerException, and a constant with no case reaches the
     * IllegalStateException.
     */
    private static Collection<String> translateOrderStatusState(OrderStatusState state) {
        switch (state) {
            case SUBMITTED:
            case PENDING:
                return ImmutableList.of("Contingent", "Waiting", "Received", "Routed",
                        "Placed", "In Flight", "Replace Requested", "Cancel Requested");
            case WORKING:
                return ImmutableList.of("Live");
            case CANCELED:
                return ImmutableList.of("Cancelled");
            case REJECTED:
                return ImmutableList.of("Rejected");
            case EXPIRED:
                return ImmutableList.of("Expired");
            case FILLED:
                return ImmutableList.of("Filled");
            case REMOVED:
                return ImmutableList.of("Removed");
            case PARTIALLY_REMOVED:
                return ImmutableList.of("Partially Removed");
            case OTHER:
                return ImmutableList.of("Term");
        }
        throw new IllegalStateException("Unknown order-status-state: " + state.name());
    }

    /**
     * Always makes a new OrderStatus for the account from the item's order number; it never looks
     * up existing objects.
     */
    private static Function<SourceHelper, OrderStatus> orderStatusCreator(final Account account) {
        return helper -> new OrderStatus(account, OrderStatusAdapter.getOrderNumber(helper));
    }
}
