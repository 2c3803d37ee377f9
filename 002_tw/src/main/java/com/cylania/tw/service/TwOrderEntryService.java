/*
 * Sends order requests to the broker API through TwHttpClient: placing, forced placing, dry-run
 * preflight, editing and cancelling. Each request body is built as JSON with
 * TwOrderEntrySerializer or the edit serializer. The method returns the same request-state object
 * it passed to the client along with a parser. Path segments start with accounts, account id and
 * orders, and some actions add segments such as force, dry-run or an order number. Preflight runs
 * local checks first and only calls the server if they pass. Cancel-all methods issue one cancel
 * per open order and combine the results in an AllRequestState.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.orderEntry.model.PreflightResult;
import com.cylania.orderEntry.util.OrderEntryUtil;
import com.cylania.orderEntry.util.OrderPreflightUtil;
import com.cylania.service.PlatformDetails;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderType;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.SecurityEntry;
import com.cylania.trade.service.AccountService;
import com.cylania.trade.service.OrderEntryService;
import com.cylania.trade.util.SecurityEntriesUtil;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwOrderEntryParser;
import com.cylania.tw.parser.TwPreflightResponseParser;
import com.cylania.tw.serializer.TwEditOrderEntrySerializer;
import com.cylania.tw.serializer.TwOrderEntrySerializer;
import com.cylania.tw.util.TwErrorMessageUtil;
import com.cylania.util.AllRequestState;
import com.cylania.util.DateUtil;
import com.cylania.util.RequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import tasty.common.util.ArrayUtil;

@Reusable
public class TwOrderEntryService implements OrderEntryService {

    /**
     * Path segments passed to TwHttpClient in order; place, for example, sends accounts, the
     * account id, then orders.
     */
    public static final String ACCOUNTS = "accounts";
    public static final String ORDERS = "orders";
    public static final String DRY_RUN = "dry-run";
    public static final String FORCE = "force";
    public static final String CANCELLATION_RESTRICTED = "cancellation-restricted";

    /**
     * Per-instance serializer shared by editOrderPreflight, edit and toStringForEdit, while the
     * plain serializer is the shared INSTANCE.
     */
    private final TwEditOrderEntrySerializer editOrderEntrySerializer = new TwEditOrderEntrySerializer();

    private final TwHttpClient twHttpClient;
    private final JsonBuilderFactory jsonBuilderFactory;
    private final PlatformDetails platformDetails;
    private final AccountService accountService;

    @Inject
    public TwOrderEntryService(TwHttpClient twHttpClient,
                               JsonBuilderFactory jsonBuilderFactory,
                               PlatformDetails platformDetails,
                               AccountService accountService) {
        this.twHttpClient = twHttpClient;
        this.jsonBuilderFactory = jsonBuilderFactory;
        this.platformDetails = platformDetails;
        this.accountService = accountService;
    }

    @Override
    public OrderEntry place(Account account, OrderEntry orderEntry) {
        if (null == orderEntry) {
            throw new IllegalArgumentException();
        }
        orderEntry.resetRequestState();
        if (null == account) {
            orderEntry.setErrorMessage("Account missing");
            return orderEntry;
        }
        // Registered before the request is issued, so a cannot-update-order failure always
        // triggers an account refresh.
        orderEntry.addCompleteListener(rs -> {
            if (TwErrorMessageUtil.isCannotUpdateOrder(rs)) {
                // refresh the account so its order state is current again
                accountService.updateAccount(account);
            }
        });
        return place(orderEntry, ACCOUNTS, account.getAccountId(), ORDERS);
    }

    /**
     * Shared by place and force: resets the entry, serializes it, adds the platform's source
     * identifier and POSTs it via create to the given path; the entry itself carries the result.
     */
    private OrderEntry place(OrderEntry orderEntry, String... path) {
        orderEntry.resetRequestState();
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        TwOrderEntrySerializer.INSTANCE.serialize(orderEntry, json);
        // Only real submissions and edits carry "source"; dry runs send the serialized order
        // alone.
        json.put("source", platformDetails.toSourceIdentifier());
        twHttpClient.create(json, orderEntry, TwOrderEntryParser.INSTANCE, path);
        return orderEntry;
    }

    @Override
    public OrderEntry force(Account account, OrderEntry entry) {
        return force(account, entry, true);
    }

    /**
     * The account must be non-null because its id is read directly. A non-cancellable order yields
     * the path accounts/{id}/orders/force/cancellation-restricted.
     */
    public OrderEntry force(Account account, OrderEntry orderEntry, boolean cancellable) {
        String[] path = new String[] {ACCOUNTS, account.getAccountId(), ORDERS, FORCE};
        if (!cancellable) {
            path = ArrayUtil.append(path, new String[] {CANCELLATION_RESTRICTED});
        }
        return place(orderEntry, path);
    }

    @Override
    public PreflightResult preflight(Account account, OrderEntry orderEntry, Map<Security, Quote> quoteMap) {
        PreflightResult result = new PreflightResult();
        if (null == account) {
            result.setErrorMessage("Acount not present");
            return result;
        }
        if (null == orderEntry) {
            result.setErrorMessage("Order Entry not present");
            return result;
        }
        if (runPreflightQuoteChecks(orderEntry)) {
            result.addCompleteListener(rs1 -> OrderPreflightUtil.runChecks(result, orderEntry, quoteMap));
        }
        dryRun(result, account, orderEntry);
        return result;
    }

    /**
     * Same local checks as dryRun. The body is the original order overlaid with the replacement's
     * pricing fields, and it is POSTed to accounts/{id}/orders/{orderNumber}/dry-run. Account and
     * originalOrderStatus are not null-checked.
     */
    public PreflightResult editOrderPreflight(Account account, OrderEntry orderEntry, OrderStatus originalOrderStatus) {
        PreflightResult result = new PreflightResult();
        doLocalPreflightChecks(result, orderEntry);
        if (result.isError()) {
            return result;
        }
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        OrderEntry editOrderEntry = createEditOrderEntry(originalOrderStatus, orderEntry);
        editOrderEntrySerializer.serialize(editOrderEntry, json);
        String orderNumber = originalOrderStatus.getOrderNumber();
        twHttpClient.create(json, result, TwPreflightResponseParser.INSTANCE, ACCOUNTS, account.getAccountId(), ORDERS, orderNumber, DRY_RUN);
        return result;
    }

    @Override
    public PreflightResult dryRun(PreflightResult preflightResult, Account account, OrderEntry orderEntry) {
        return dryRun(preflightResult, account, orderEntry, new Date());
    }

    /**
     * now is the reference time for the expiry check. Any local error returns the result untouched
     * without a network call.
     */
    public PreflightResult dryRun(PreflightResult preflightResult, Account account, OrderEntry orderEntry, Date now) {
        doLocalPreflightChecks(preflightResult, orderEntry, now);
        if (preflightResult.isError()) {
            return preflightResult;
        }
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        TwOrderEntrySerializer.INSTANCE.serialize(orderEntry, json);
        twHttpClient.create(json, preflightResult, TwPreflightResponseParser.INSTANCE, ACCOUNTS, account.getAccountId(), ORDERS, DRY_RUN);
        return preflightResult;
    }

    public static PreflightResult doLocalPreflightChecks(PreflightResult preflightResult, OrderEntry orderEntry) {
        return doLocalPreflightChecks(preflightResult, orderEntry, new Date());
    }

    /**
     * Both checks run, and either one can set the error. A LIMIT order with a NaN limit price
     * fails. An option-like leg fails only if it expired before now on an earlier day. At 15:00, a
     * leg expiring today at 09:30 passes because isSameDay is true, while one that expired
     * yesterday fails.
     */
    public static PreflightResult doLocalPreflightChecks(PreflightResult preflightResult, OrderEntry orderEntry, Date now) {
        if (orderEntry.getOrderType() == OrderType.LIMIT) {
            if (Double.isNaN(orderEntry.getLimitPrice())) {
                preflightResult.setErrorMessage("Limit price invalid");
            }
        }
        boolean hasExpiredEntries = orderEntry.getEntryLegs().stream()
                .filter(SecurityEntry::isOptionLike)
                .anyMatch(x -> !DateUtil.isSameDay(now, x.getExpirationDate()) && x.getExpirationDate().before(now));
        if (hasExpiredEntries) {
            preflightResult.setErrorMessage("Order contains expired option contracts");
        }
        return preflightResult;
    }

    @Override
    public RequestState cancel(Account account, String orderNumber) {
        OrderEntry requestState = new OrderEntry();
        twHttpClient.delete(requestState, TwOrderEntryParser.INSTANCE, ACCOUNTS, account.getAccountId(), ORDERS, orderNumber);
        return requestState;
    }

    @Override
    public RequestState cancelAll(Collection<Account> accounts) {
        if (null == accounts || accounts.isEmpty()) {
            return RequestState.success();
        }
        List<RequestState> requestState = new ArrayList<>();
        for (Account account : accounts) {
            for (OrderStatus orderStatus : account.getOrderStatuses()) {
                if (!orderStatus.getState().isEndState()) {
                    requestState.add(cancel(account, orderStatus.getOrderNumber()));
                }
            }
        }
        return new AllRequestState(requestState);
    }

    @Override
    public RequestState cancelAll(Collection<Account> accounts, Security underlying) {
        // Checked before the empty-accounts shortcut, so a null underlying throws even when there
        // is nothing to cancel.
        if (null == underlying) {
            throw new IllegalArgumentException("Underlying security is null");
        }
        
        if (null == accounts || accounts.isEmpty()) {
            return RequestState.success();
        }
        List<RequestState> requestState = new ArrayList<>();
        for (Account account : accounts) {
            for (OrderStatus orderStatus : account.getOrderStatuses()) {
                if (!orderStatus.getState().isEndState() && underlying.equals(orderStatus.getUnderlyingSecurity())) {
                    requestState.add(cancel(account, orderStatus.getOrderNumber()));
                }
            }
        }
        return new AllRequestState(requestState);
    }

    @Override
    public RequestState edit(Account account, OrderStatus originalOrderStatus, OrderEntry replacingOrderEntry) {
        replacingOrderEntry.resetRequestState();
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        OrderEntry editOrderEntry = createEditOrderEntry(originalOrderStatus, replacingOrderEntry);
        editOrderEntrySerializer.serialize(editOrderEntry, json);
        json.put("source", platformDetails.toSourceIdentifier());
        twHttpClient.patch(json, replacingOrderEntry, TwOrderEntryParser.INSTANCE, ACCOUNTS, account.getAccountId(), ORDERS, originalOrderStatus.getOrderNumber());
        return replacingOrderEntry;
    }


    private boolean runPreflightQuoteChecks(OrderEntry entry) {
        // Futures calendar spreads skip the quote-based preflight checks; every other order runs
        // them.
        if (SecurityEntriesUtil.isFuturesCalendarSpread(entry.getEntryLegs())) {
            // quote checks are skipped for futures calendar spreads
            return false;
        }
        return true;
    }

    /**
     * Builds the same JSON a placement would send, plus the account's external id and the order
     * id, without any request.
     */
    public String toString(Account account, OrderEntry orderEntry) {
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        TwOrderEntrySerializer.INSTANCE.serialize(orderEntry, json);
        json.put("account-number", account.getExternalId());
        json.put("id", orderEntry.getOrderId());
        return json.toString();
    }

    /**
     * Unlike edit, the replacement is serialized as-is and not merged with the original order
     * status.
     */
    public String toStringForEdit(Account account, String originalOrderNumber, OrderEntry replacement) {
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        editOrderEntrySerializer.serialize(replacement, json);
        json.put("account-number", account.getExternalId());
        json.put("original-id", originalOrderNumber);
        json.put("id", replacement.getOrderId());
        return json.toString();
    }

    /**
     * Starts from the original order's state and copies only limit price, order type, time in
     * force, good-til-canceled time, stop trigger and price effect override from the replacement.
     * Any other field, such as its legs, is not carried over.
     */
    public static OrderEntry createEditOrderEntry(OrderStatus originalOrderStatus, OrderEntry replacingOrderEntry) {
        OrderEntry editOrderEntry = OrderEntryUtil.createFromOrderStatus(originalOrderStatus);
        editOrderEntry.setLimitPrice(replacingOrderEntry.getLimitPrice());
        editOrderEntry.setOrderType(replacingOrderEntry.getOrderType());
        editOrderEntry.setTimeInForce(replacingOrderEntry.getTimeInForce());
        editOrderEntry.setGoodTilCanceledAt(replacingOrderEntry.getGoodTilCanceledAt());
        editOrderEntry.setStopTriggerPrice(replacingOrderEntry.getStopTriggerPrice());
        editOrderEntry.setPriceEffectOverride(replacingOrderEntry.getPriceEffectOverride());
        return editOrderEntry;
    }
}
