/*
 * Builds query parameters for order chain requests and sends them through the injected HTTP
 * client. It returns either an async list of open chains or paginated responses. Every request
 * starts with one account-numbers[] entry per account. The getOrderChains overloads then add
 * symbol, winner, open, page-size and date filters, and paginate turns the parameters into a page
 * through the read-only DAO. To get a later page, pass the previous response back in. Its
 * parameters are reused with a cursor built from its last chain.
 */
package com.cylania.tw.orderchain;

import androidx.annotation.Nullable;

import com.cylania.net.RequestParameters;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.TradeSession;
import com.cylania.tw.dao.TwReadOnlyDao;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.orderchain.parser.OpenOrderChainParser;
import com.cylania.tw.orderchain.parser.OrderChainParser;
import com.cylania.tw.orderchain.parser.Util;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.DateHelper;
import com.cylania.util.DateTimeUtil;
import com.cylania.util.PaginatedResponse;
import com.cylania.util.WrappedRequestState;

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
  public static final String OPEN_POSITIONS = "open-positions";
  public static final String ORDER_CHAINS = "order-chains";

  /**
   * These name the cursor sent for the next page. They are removed before being added again, so a
   * page fetched from another page does not also carry the earlier cursor.
   */
  public static final String LAST_TIMESTAMP = "last-timestamp",
      LAST_ID = "last-id";

  private final TwReadOnlyDao<OrderChain> orderChainDao;
  private final TwHttpClient vastHttpClient;
  private final TradeSession tradeSession;

  @Inject
  public OrderChainService(@Named("vastHttpClient") TwHttpClient vastHttpClient,
      OrderChainParser orderChainParser,
      TradeSession tradeSession) {
    this.vastHttpClient = vastHttpClient;
    // The DAO is built here from the same client over the ORDER_CHAINS resource, using the
    // injected parser; its third argument is passed as null.
    orderChainDao = new TwReadOnlyDao<>(vastHttpClient, ORDER_CHAINS, null, orderChainParser);
    this.tradeSession = tradeSession;
  }

  public WrappedRequestState<List<OrderChain>> fetchOpenOrderChains(Collection<Account> accounts) {
    // Passes ORDER_CHAINS and OPEN_POSITIONS to showAsync with only the account filter, and parses
    // the reply with the trade session once it arrives.
    return vastHttpClient.showAsync(createAccountParameters(accounts), ORDER_CHAINS, OPEN_POSITIONS)
        .thenApply(sourceHelper -> OpenOrderChainParser.parseOpenOrderChains(tradeSession, sourceHelper));
  }

  public PaginatedResponse<OrderChain> getOrderChains(Account account, Security security) {
    // Uses a single account and turns all four include flags on, so no winner or open filter is
    // sent.
    return getOrderChains(Collections.singletonList(account), security, true, true, true, true);
  }

  public PaginatedResponse<OrderChain> getOrderChains(Collection<Account> accounts, @Nullable Security security,
      boolean includeWinners, boolean includeLosers, boolean includeOpen, boolean includeClosed) {
    // The window ends now and starts DEFAULT_DAYS_BACK (30) days earlier, with PER_PAGE_DEFAULT
    // (50) chains per page.
    final Date endAt = new Date();
    final Date startAt = DateHelper.withDate(endAt).addDay(-DEFAULT_DAYS_BACK).toDate();
    return getOrderChains(accounts, security, includeWinners, includeLosers, includeOpen, includeClosed, PER_PAGE_DEFAULT,
        startAt, endAt);
  }

  public PaginatedResponse<OrderChain> getOrderChains(Collection<Account> accounts, @Nullable Security security,
      boolean includeWinners, boolean includeLosers, boolean includeOpen, boolean includeClosed,
      int perPage, Date startAt, Date endAt) {
    final RequestParameters params = createAccountParameters(accounts);
    if (null != security) {
      // Futures underlyings are matched by root symbol and everything else by plain symbol; a null
      // security adds no symbol filter.
      params.addUnlessNull("underlying-symbols[]",
          security.getAssetType().isUnderlyingFutures() ? security.getRootSymbol() : security.getSymbol());
    }
    // Sent only when exactly one flag is set. For example, winners true and losers false sends
    // winner=true, and winners false and losers true sends winner=false.
    if (includeWinners != includeLosers) {
      // if both are true is a no-op and if both are false is confusing
      params.add("winner", includeWinners);
    }
    if (includeOpen != includeClosed) {
      // if both are true is a no-op and if both are false is confusing
      params.add("open", includeOpen);
    }
    // A page size of zero or less leaves per-page out of the request.
    if (perPage > 0) {
      params.add("per-page", perPage);
    }
    // A null date leaves that bound out of the request.
    if (null != startAt) {
      params.add("start-at", DateTimeUtil.formatIsoDateTime(startAt));
    }
    if (null != endAt) {
      params.add("end-at", DateTimeUtil.formatIsoDateTime(endAt));
    }
    params.add("defer-open-winner-loser-filtering-to-frontend", true);

    return paginate(params);
  }

  public PaginatedResponse<OrderChain> getOrderChainsNextPage(PaginatedResponse<OrderChain> lastResponse) {
    final RequestParameters params = getNextPaginationParams(lastResponse);
    // Null means there is no further page: either the previous response was null or it held no
    // items.
    return null == params ? null : paginate(params);
  }

  private RequestParameters getNextPaginationParams(PaginatedResponse<OrderChain> lastResponse) {
    if (null == lastResponse) {
      return null;
    }
    final List<OrderChain> orderChains = lastResponse.getItems();
    if (orderChains.isEmpty()) {
      return null;
    }
    // The new parameter set starts from the previous response's pairs, so the accounts, filters
    // and page size carry over to the next page.
    final RequestParameters params = new RequestParameters(lastResponse.getRequestParameters().getPairs());
    final OrderChain lastOrderChain = ListUtil.getLast(orderChains);
    params.removeAll(LAST_TIMESTAMP).removeAll(LAST_ID);
    // The cursor is taken from the last chain on the page: its last occurrence time as an ISO
    // date-time, and its id.
    return params
        .add(LAST_TIMESTAMP, DateTimeUtil.formatIsoDateTime(lastOrderChain.getComputedData().getLastOccurredAt()))
        .add(LAST_ID, lastOrderChain.getId());
  }

  public PaginatedResponse<OrderChain> getAllOpenChains(Collection<Account> accounts) {
    // Open chains default to 100 per page.
    return getAllOpenChains(accounts, 100);
  }

  public PaginatedResponse<OrderChain> getAllOpenChains(Collection<Account> accounts, int limit) {
    final RequestParameters params = createAccountParameters(accounts);
    // Unlike getOrderChains, no date window, winner, open or symbol filter is added here; the
    // limit is sent as per-page.
    params.add("all-open", true);
    params.add("per-page", limit);
    return paginate(params);
  }

  private RequestParameters createAccountParameters(Collection<Account> accounts) {
    final RequestParameters params = new RequestParameters();
    for (Account account : accounts) {
      params.add("account-numbers[]", account.getAccountId());
    }
    return params;
  }

  private PaginatedResponse<OrderChain> paginate(RequestParameters requestParameters) {
    // Each call creates a new map keyed through OrderChains.ORDER_CHAIN_KEY_ACCESSOR and passes it
    // to the DAO with the request.
    final ArrayProxyMap<String, OrderChain> orderChains =
        new ArrayProxyMap<>(OrderChain.class, OrderChains.ORDER_CHAIN_KEY_ACCESSOR, ArrayProxyMap.noCreator());
    return orderChainDao.pagination(requestParameters, Util.ORDER_CHAIN_CREATOR, orderChains);
  }
}
