/*
 * Loads order statuses for one or several accounts through two read-only DAOs. One is rooted at
 * accounts/{id}/orders and the other at customers/me/orders, which filters by account-numbers[]
 * parameters. History queries send start-at, end-at, per-page and an optional symbol. Paginated
 * queries store their row-creator function in the response context, so getOrderStatusesNextPage
 * can reuse it and choose the DAO. Live queries reconcile with the accounts' existing
 * OrderStatuses: known orders are reused, unknown ones are created, and once a load succeeds,
 * orders missing from the response are removed.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.RequestParameters;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderStatuses;
import com.cylania.trade.model.Security;
import com.cylania.trade.service.OrderStatusService;
import com.cylania.tw.dao.TwReadOnlyDao;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwOrderStatusParser;
import com.cylania.tw.util.TwRequestParameterUtil;
import com.cylania.util.AllRequestState;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.DateTimeUtil;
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

@Reusable
public class TwOrderStatusService implements OrderStatusService {

    /**
     * Rooted at "accounts"; callers append the account id and orders, plus live for open orders.
     */
    private final TwReadOnlyDao<OrderStatus> orderStatusDao;
    /**
     * Fixed at customers/me/orders and scoped to accounts by account-numbers[] parameters.
     */
    private final TwReadOnlyDao<OrderStatus> multiAccountDao;

    /**
     * Page size for non-paginated history, and the fallback whenever a caller asks for fewer than
     * 1.
     */
    private static final int PER_PAGE = 200;
    private static final String ORDERS = "orders";
    private static final String LIVE = "live";

    @Inject
    public TwOrderStatusService(TwHttpClient httpClient, TwOrderStatusParser twOrderStatusParser) {
        orderStatusDao = new TwReadOnlyDao<>(httpClient, "accounts", OrderStatusAdapter.INSTANCE, twOrderStatusParser);
        multiAccountDao = new TwReadOnlyDao<>(httpClient, OrderStatusAdapter.INSTANCE, twOrderStatusParser, "customers", "me", ORDERS);
    }

    @Override
    public OrderStatuses getOrderStatuses(Account account, Date startDate, Date endDate) {
        return getOrderStatuses(account, startDate, endDate, null);
    }

    @Override
    public OrderStatuses getOrderStatuses(Account account, Date startDate, Date endDate, Security underlying) {
        OrderStatuses orderStatuses = new OrderStatuses(account);
        RequestParameters params = getRequestParameters(PER_PAGE, startDate, endDate, underlying);
        Function<SourceHelper, OrderStatus> creator = orderStatusCreator(account);
        return orderStatusDao.index(params, creator, orderStatuses, account.getAccountId(), ORDERS);
    }

    @Override
    public WrappedRequestState<Map<Account,OrderStatuses>> getOrderStatuses(Collection<Account> accounts, Date startDate, Date endDate) {
        return getOrderStatuses(accounts, startDate, endDate, null);
    }

    @Override
    public WrappedRequestState<Map<Account,OrderStatuses>> getOrderStatuses(Collection<Account> accounts, Date startDate, Date endDate, Security underlying) {
        Map<Account, OrderStatuses> results = new HashMap<>(accounts.size());
        for (Account account : accounts) {
            OrderStatuses orderStatuses = getOrderStatuses(account, startDate, endDate, underlying);
            results.put(orderStatuses.getAccount(), orderStatuses);
        }
        AllRequestState allRequestState = new AllRequestState(results.values());
        WrappedRequestState<Map<Account,OrderStatuses>> requestState = new WrappedRequestState<>();
        requestState.setValue(results);
        allRequestState.addCompleteListener(state -> requestState.syncWithAnotherRequest(allRequestState));
        return requestState;
    }

    @Override
    public OrderStatuses getLiveOrderStatuses(Account account) {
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
        index.addCompleteListener(state -> {
            if (state.isLoaded()) {
                index.removeByKeys(orderNumbersToRemove);
            }
        });
        return index;
    }

    @Override
    public RequestState getLiveOrderStatuses(Collection<Account> accounts) {
        RequestParameters params = new RequestParameters();
        ArrayProxyMap<String, OrderStatus> allOrderStatuses = new ArrayProxyMap<>(OrderStatus.class, OrderStatus.KEY_ACCESSOR, ArrayProxyMap.noCreator());
        Map<String, Account> accountMap = new HashMap<>();
        List<OrderStatus> ordersToAdd = new ArrayList<>();
        Set<String> orderIdsToRemove = new HashSet<>();
        for (Account account : accounts) {
            params.add("account-numbers[]", account.getAccountId());
            allOrderStatuses.addAll(account.getOrderStatuses());
            account.getOrderStatuses()
                    .stream()
                    .map(OrderStatus::getOrderNumber)
                    .forEach(orderIdsToRemove::add);
            accountMap.put(account.getAccountId(), account);
        }
        Function<SourceHelper, OrderStatus> creator = helper -> {
            String orderNumber = OrderStatusAdapter.getOrderNumber(helper);
            String accountNumber = com.cylania.tw.orderchain.parser.Util.getAccountNumber(helper);
            Account account = accountMap.get(accountNumber);
            if (null == account) {
                throw new IllegalStateException();
            }
            OrderStatuses orderStatuses = account.getOrderStatuses();
            OrderStatus orderStatus = orderStatuses.findByKey(orderNumber);
            if (null == orderStatus) {
                orderStatus = new OrderStatus(account, orderNumber);
                ordersToAdd.add(orderStatus);
            } else {
                orderIdsToRemove.remove(orderNumber);
            }
            return orderStatus;
        };
        multiAccountDao.index(params, creator, allOrderStatuses, LIVE);
        // Stale orders are pruned only after a successful load, while newly seen orders are added
        // to their own account's list on completion.
        allOrderStatuses.addCompleteListener(rs -> {
            if (rs.isLoaded()) {
                for (Account account : accounts) {
                    account.getOrderStatuses().removeByKeys(orderIdsToRemove);
                }
            }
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
    public PaginatedResponse<OrderStatus> getOrderStatusesFirstPage(int perPage, Account account, Date startDate, Date endDate, Security underlying) {
        OrderStatuses orderStatuses = new OrderStatuses(account);
        RequestParameters params = getRequestParameters(perPage, startDate, endDate, underlying);
        Function<SourceHelper, OrderStatus> creator = orderStatusCreator(account);
        PaginatedResponse<OrderStatus> pagination = orderStatusDao.pagination(params, creator, orderStatuses, account.getAccountId(), ORDERS);
        pagination.setContext(creator);
        return pagination;
    }

    @Override
    public PaginatedResponse<OrderStatus> getOrderStatusesFirstPage(int perPage, Collection<Account> accounts, Date startDate, Date endDate) {
        return getOrderStatusesFirstPage(perPage, accounts, startDate, endDate, null);
    }

    @Override
    public PaginatedResponse<OrderStatus> getOrderStatusesFirstPage(int perPage, Collection<Account> accounts, Date startDate, Date endDate, Security underlying) {
        Map<String,Account> accountMapping = new HashMap<>(accounts.size());
        for (Account account : accounts) {
            accountMapping.put(account.getAccountId(), account);
        }
        RequestParameters params = getRequestParameters(perPage, startDate, endDate, underlying).addAll("account-numbers[]", accountMapping.keySet());
        Function<SourceHelper, OrderStatus> creator = sh -> OrderStatusAdapter.findByKeyElseCreate(accountMapping, sh);
        PaginatedResponse<OrderStatus> pagination = multiAccountDao.pagination(params, creator, null);
        pagination.setContext(creator);
        return pagination;
    }

    @Override
    public PaginatedResponse<OrderStatus> getOrderStatusesNextPage(PaginatedResponse<OrderStatus> lastResponse) {
        RequestParameters params = lastResponse.getNextPaginationParams();
        if (null != params) {
            Function<SourceHelper, OrderStatus> creator = (Function<SourceHelper, OrderStatus>) lastResponse.getContext();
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
        return null;
    }

    private static String stringForDate(Date date) {
        // A null date becomes null, so addUnlessNull leaves the parameter out entirely.
        if (null == date) {
            return null;
        }
        return DateTimeUtil.formatIsoDateTime(date);
    }

    /**
     * A perPage below 1 becomes 200, so 0 gives 200 and 50 stays 50. The underlying, possibly
     * null, is handed to TwRequestParameterUtil for the symbol filter.
     */
    private static RequestParameters getRequestParameters(int perPage, Date startDate, Date endDate, Security underlying) {
        RequestParameters requestParameters = new RequestParameters()
                .addUnlessNull("start-at", stringForDate(startDate))
                .addUnlessNull("end-at", stringForDate(endDate))
                .add("per-page", perPage < 1 ? PER_PAGE : perPage);
        TwRequestParameterUtil.addSymbol(underlying, requestParameters);
        return requestParameters;
    }

    private static Function<SourceHelper, OrderStatus> orderStatusCreator(Account account) {
        return helper -> new OrderStatus(account, OrderStatusAdapter.getOrderNumber(helper));
    }

}
