/*
 * Fetches order chains one page at a time through a read-only DAO on the order-chains path. The
 * filtered overloads of getOrderChains all end in one method that turns the accounts, underlying
 * symbol, winner and open filters, page size and date window into request parameters.
 * getOrderChainsNextPage repeats a previous response's parameters with a cursor taken from that
 * page's last chain. getAllOpenChains asks for the open chains of the given accounts, capped by a
 * page size.
 */
package com.cylania.tw.orderchain;

import androidx.annotation.Nullable;

import com.cylania.net.RequestParameters;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Security;
import com.cylania.tw.dao.TwReadOnlyDao;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.orderchain.parser.OrderChainParser;
import com.cylania.tw.orderchain.parser.Util;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.DateHelper;
import com.cylania.util.DateTimeUtil;
import com.cylania.util.PaginatedResponse;

import dagger.Reusable;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import tasty.common.util.ListUtil;

@Reusable
public class OrderChainService {

    public static final int PER_PAGE_DEFAULT = 50;
    public static final int DEFAULT_DAYS_BACK = 30;
    public static final String ORDER_CHAINS = "order-chains";
    public static final String LAST_TIMESTAMP = "last-timestamp";
    public static final String LAST_ID = "last-id";
    private final TwReadOnlyDao<OrderChain> orderChainDao;

    @Inject
    public OrderChainService(@Named("vastHttpClient") TwHttpClient vastHttpClient,
                             OrderChainParser orderChainParser) {
        this.orderChainDao = new TwReadOnlyDao<>(vastHttpClient, ORDER_CHAINS, null, orderChainParser);
    }

    public PaginatedResponse<OrderChain> getOrderChains(Account account, Security security) {
        // Asks for a single account with every kind of chain (winners, losers, open and closed)
        // over the default window.
        return getOrderChains(Collections.singletonList(account), security, true, true, true, true);
    }

    public PaginatedResponse<OrderChain> getOrderChains(Collection<Account> accounts, @Nullable Security security,
                                                        boolean includeWinners, boolean includeLosers,
                                                        boolean includeOpen, boolean includeClosed) {
        // The window ends now and starts DEFAULT_DAYS_BACK days earlier, so an end on the 31st
        // gives a start on the 1st of that month.
        Date endAt = new Date();
        Date startAt = DateHelper.withDate(endAt).addDay(-DEFAULT_DAYS_BACK).toDate();
        return getOrderChains(accounts, security,
                includeWinners, includeLosers, includeOpen, includeClosed, PER_PAGE_DEFAULT,
                startAt, endAt);
    }

    public PaginatedResponse<OrderChain> getOrderChains(Collection<Account> accounts, @Nullable Security security,
                                                        boolean includeWinners, boolean includeLosers,
                                                        boolean includeOpen, boolean includeClosed, int perPage,
                                                        Date startAt, Date endAt) {
        // Futures underlyings are refused before any request is made, and the response holds an
        // empty item list and an error message instead.
        if(null != security && security.getAssetType().isUnderlyingFutures()) {
            PaginatedResponse<OrderChain> error = new PaginatedResponse<>();
            error.setItems(Collections.emptyList());
            error.setErrorMessage("Order Chains based on Futures trades are not available yet");
            return error;
        }
        ArrayProxyMap<String, OrderChain> orderChains = new ArrayProxyMap<>(OrderChain.class, OrderChains.ORDER_CHAIN_KEY_ACCESSOR, ArrayProxyMap.noCreator());
        RequestParameters params = new RequestParameters();
        for(Account account : accounts) {
            params.add("account-numbers[]", account.getAccountId());
        }
        if(null != security) {
            params.addUnlessNull("underlying-symbols[]", security.getSymbol());
        }
        // The winner flag is sent only when exactly one of winners and losers is wanted. With both
        // true or both false it is left out, so the server does not filter on it. For example,
        // includeWinners=false with includeLosers=true sends winner=false.
        if(includeWinners != includeLosers) {
            params.add("winner", includeWinners);
        }
        // Follows the same rule for open and closed: open=true asks for open chains only, and
        // open=false asks for closed chains only.
        if(includeOpen != includeClosed) {
            params.add("open", includeOpen);
        }
        // A zero or negative page size leaves per-page unset.
        if(perPage > 0) {
            params.add("per-page", perPage);
        }
        if(null != startAt) {
            params.add("start-at", DateTimeUtil.formatIsoDateTime(startAt));
        }
        if(null != endAt) {
            params.add("end-at", DateTimeUtil.formatIsoDateTime(endAt));
        }
        // This flag is sent on every request from this method, whatever the filter flags are.
        params.add("defer-open-winner-loser-filtering-to-frontend", true);
        return orderChainDao.pagination(params, Util.ORDER_CHAIN_CREATOR, orderChains);
    }

    /**
     * Returns null when there is no page to ask for, which happens with no previous response or
     * with an empty last page. Results go into a fresh map, so chains from earlier pages are not
     * merged in.
     */
    public PaginatedResponse<OrderChain> getOrderChainsNextPage(PaginatedResponse<OrderChain> lastResponse) {
        RequestParameters params = getNextPaginationParams(lastResponse);
        if(null == params) {
            return null;
        }
        return orderChainDao.pagination(params, Util.ORDER_CHAIN_CREATOR, new ArrayProxyMap<>(OrderChain.class, OrderChains.ORDER_CHAIN_KEY_ACCESSOR, ArrayProxyMap.noCreator()));
    }

    private RequestParameters getNextPaginationParams(PaginatedResponse<OrderChain> lastResponse) {
        if(null == lastResponse) {
            return null;
        }
        List<OrderChain> orderChains = lastResponse.getItems();
        if(orderChains.isEmpty()) {
            return null;
        }
        // Copies the previous request's pairs so every filter carries over. Old cursor values are
        // removed first so the request holds exactly one last-timestamp and one last-id.
        RequestParameters params = new RequestParameters(lastResponse.getRequestParameters().getPairs());
        OrderChain lastOrderChain = ListUtil.getLast(orderChains);
        params.removeAll(LAST_TIMESTAMP).removeAll(LAST_ID);
        // The cursor is built from the last chain's last occurred time, taken from its computed
        // data, and from its id.
        return params.add(LAST_TIMESTAMP, DateTimeUtil.formatIsoDateTime(lastOrderChain.getComputedData().getLastOccurredAt()))
                .add(LAST_ID, lastOrderChain.getId());
    }

    public PaginatedResponse<OrderChain> getAllOpenChains(Collection<Account> accounts) {
        return getAllOpenChains(accounts, 100);
    }

    /**
     * Sends only account numbers, all-open and per-page, with no date window and no underlying
     * filter.
     */
    public PaginatedResponse<OrderChain> getAllOpenChains(Collection<Account> accounts, int limit) {
        RequestParameters params = new RequestParameters();
        for(Account account : accounts) {
            params.add("account-numbers[]", account.getAccountId());
        }
        ArrayProxyMap<String, OrderChain> orderChains = new ArrayProxyMap<>(OrderChain.class, OrderChains.ORDER_CHAIN_KEY_ACCESSOR, ArrayProxyMap.noCreator());
        params.add("all-open", true);
        params.add("per-page", limit);
        return orderChainDao.pagination(params, Util.ORDER_CHAIN_CREATOR, orderChains);
    }

}
