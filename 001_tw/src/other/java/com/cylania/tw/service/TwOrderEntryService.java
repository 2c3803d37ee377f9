/*
 * Sends order placement, forced placement, edit, cancel and dry-run preflight requests to an HTTP
 * API under paths starting at accounts/{accountId}/orders. Each request serializes an OrderEntry
 * to JSON and hands the caller-visible OrderEntry or PreflightResult to the HTTP client, so the
 * parser fills that same object in as the request state. Preflight runs local checks first and
 * sends the dry-run request only when they set no error. Edits rebuild an entry from the original
 * OrderStatus and take only price and timing fields from the replacement. Cancel-all sends one
 * delete per live order and wraps the results in an AllRequestState.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.orderEntry.model.PreflightResult;
import com.cylania.orderEntry.util.OrderEntryUtil;
import com.cylania.orderEntry.util.OrderPreflightUtil;
import com.cylania.service.PlatformDetails;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.AssetType;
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
import com.cylania.tw.net.TwWebSocketStreamer;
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

/**
 * Each call builds its own JSON builder and result object, so calls share only the injected
 * collaborators and the edit serializer.
 */
@Reusable
public class TwOrderEntryService implements OrderEntryService {
	
	/**
	 * Attached to a preflight result whenever the order's underlying security has a crypto asset
	 * type.
	 */
	static final String CRYPTO_COMMS_DISCLOSURE = "Zero Hash receives a 50-75bp markup/markdown of the executed order price of which tastytrade receives 65%.";
	
	/**
	 * Path segments passed in order to the HTTP client; for example, force with cancellable false
	 * gives accounts/{accountId}/orders/force/cancellation-restricted.
	 */
	public static final String ACCOUNTS = "accounts";
	public static final String ORDERS = "orders";
	public static final String DRY_RUN = "dry-run";
	public static final String FORCE = "force";
	public static final String CANCELLATION_RESTRICTED = "cancellation-restricted";
	/**
	 * Serializes edits for edit, editOrderPreflight and toStringForEdit; the other serializer is
	 * used through its shared INSTANCE.
	 */
	private final TwEditOrderEntrySerializer editOrderEntrySerializer = new TwEditOrderEntrySerializer();
	
	private final TwHttpClient twHttpClient;
	private final JsonBuilderFactory jsonBuilderFactory;
	private final PlatformDetails platformDetails;
	private final AccountService accountService;
	private final TwNbboSnapshotService nbboSnapshotService;
	private final TwWebSocketStreamer webSocketStreamer;
	
	@Inject
	public TwOrderEntryService(final TwHttpClient twHttpClient,
			final JsonBuilderFactory jsonBuilderFactory,
			final PlatformDetails platformDetails,
			final AccountService accountService,
			final TwNbboSnapshotService nbboSnapshotService,
			final TwWebSocketStreamer webSocketStreamer) {
		this.twHttpClient = twHttpClient;
		this.jsonBuilderFactory= jsonBuilderFactory;
		this.platformDetails = platformDetails;
		this.accountService = accountService;
		this.nbboSnapshotService = nbboSnapshotService;
		this.webSocketStreamer = webSocketStreamer;
	}
	
	/**
	 * A null entry throws, but a null account is reported on the entry itself and no request is
	 * sent. The reset comes first, so a reused entry does not carry an earlier error into this
	 * attempt.
	 */
	@Override
	public OrderEntry place(final Account account, final OrderEntry orderEntry) {
		if(null == orderEntry) {
			throw new IllegalArgumentException();
		}
		orderEntry.resetRequestState();
		if(null == account) {
			orderEntry.setErrorMessage("Account missing");
			return orderEntry;
		}
		// When the finished request reports that the order cannot be updated, the account is
		// refreshed so its cached state can catch up with the server.
		orderEntry.addCompleteListener( rs -> {
			if(TwErrorMessageUtil.isCannotUpdateOrder(rs)) {
				accountService.updateAccount(account);
			}
		});
		return place(orderEntry, ACCOUNTS, account.getAccountId(), ORDERS );
	}
	/**
	 * Resets the state again because force reaches this method without going through the public
	 * place. The entry passed in is returned at once and serves as the pending request state that
	 * the parser completes.
	 */
	private OrderEntry place(final OrderEntry orderEntry, String... path) {
		orderEntry.resetRequestState();
		JsonObjectBuilder json = jsonBuilderFactory.createObject();
		TwOrderEntrySerializer.INSTANCE.serialize(orderEntry, json);
		json.put("source", platformDetails.toSourceIdentifier());
		twHttpClient.create(json, orderEntry, TwOrderEntryParser.INSTANCE, 
				path);
		return orderEntry;
	}
	
	@Override
	public OrderEntry force(Account account, OrderEntry orderEntry) {
		return force(account, orderEntry, true);
	}
	
	@Override
	public OrderEntry force(final Account account, final OrderEntry orderEntry, boolean cancellable) {
		// /accounts/{accountId}/orders/force
		String[] path = new String[] {ACCOUNTS, account.getAccountId(), ORDERS, FORCE };
		// A non-cancellable force adds one more segment after force.
		if(!cancellable) {
			path = ArrayUtil.append(path, new String[] {CANCELLATION_RESTRICTED});
		}
	
		return place(orderEntry, path);
	}

	
	/**
	 * The NBBO snapshot is requested before the null checks, so it is asked for even when the
	 * result returns early with an error. The quote-check listener is registered before dryRun
	 * starts the request. Stock buying power is copied from the account synchronously, whatever
	 * the dry run later reports.
	 */
	@Override
	public PreflightResult preflight(
			final Account account,
			final OrderEntry orderEntry,
			final Map<Security, Quote> quoteMap) {
		PreflightResult result = new PreflightResult();
		
		nbboSnapshotService.request(orderEntry, result);
		if(null == account) {
			result.setErrorMessage("Acount not present");
			return result;
		}else if(null == orderEntry) {
			result.setErrorMessage("Order Entry not present");
			return result;
		}
		// Quote checks are skipped for futures calendar spreads, fixed-income orders and
		// liquidity-allocation orders; for all other orders they run when the result completes.
		if(runPreflightQuoteChecks(orderEntry)) {
			result.addCompleteListener(state->  OrderPreflightUtil.runChecks(
					result,
					orderEntry,
					quoteMap, 
					webSocketStreamer));
		}
		dryRun(result, account, orderEntry);

		result.setStockBuyingPower(account.getStockBuyingPower());
		return result;
	}
	
	/**
	 * Unlike preflight, this adds no quote-check listener and sets no buying power. The dry run
	 * targets the existing order, at accounts/{accountId}/orders/{orderNumber}/dry-run.
	 */
	@Override
	public PreflightResult editOrderPreflight(final Account account, final OrderEntry orderEntry, final OrderStatus originalOrderStatus) {
		PreflightResult result = new PreflightResult();
		nbboSnapshotService.request(orderEntry, result);

		doLocalPreflightChecks(result, orderEntry);
		if(result.isError()) {
			return result;
		}
		
		JsonObjectBuilder json = jsonBuilderFactory.createObject();
		final OrderEntry editOrderEntry = createEditOrderEntry(originalOrderStatus, orderEntry);
		editOrderEntrySerializer.serialize(editOrderEntry, json);
		final String orderNumber = originalOrderStatus.getOrderNumber();
		twHttpClient.create(
				json, 
				result, 
				TwPreflightResponseParser.INSTANCE, 
				ACCOUNTS, 
				account.getAccountId(),
				ORDERS, 
				orderNumber,
				DRY_RUN);

		return result;
	}
	
	/**
	 * Uses the current time for the expiry check.
	 */
	@Override
	public PreflightResult dryRun(PreflightResult result, Account account, OrderEntry orderEntry) {
		return dryRun(result, account, orderEntry, new Date());
	}
	/**
	 * Taking now as a parameter lets callers fix the time used for the expiry check. A local error
	 * returns the result with no request; otherwise the request fills the same result.
	 */
	@Override
	public PreflightResult dryRun(PreflightResult result, Account account, OrderEntry orderEntry, Date now) {
		doLocalPreflightChecks(result, orderEntry, now);
		if(result.isError()) {
			return result;
		}
		
		JsonObjectBuilder json = jsonBuilderFactory.createObject();
		TwOrderEntrySerializer.INSTANCE.serialize(orderEntry, json);
		twHttpClient.create(
				json, 
				result, 
				TwPreflightResponseParser.INSTANCE, 
				ACCOUNTS, 
				account.getAccountId(),
				ORDERS, 
				DRY_RUN);
		return result;
	}
	
	public static PreflightResult doLocalPreflightChecks(final PreflightResult result, OrderEntry orderEntry) {
		return doLocalPreflightChecks(result, orderEntry, new Date());
	}
	/**
	 * Every check runs in turn, even after an earlier check has set an error message.
	 */
	public static PreflightResult doLocalPreflightChecks(final PreflightResult result, OrderEntry orderEntry, Date now) {
		if(orderEntry.getUnderlyingSecurity().getAssetType().isCrypto()) {
			result.setCommissionsDisclosure(CRYPTO_COMMS_DISCLOSURE);
		}
		// A NaN limit price on a limit order is treated as an unset or invalid price.
		if((orderEntry.getOrderType() == OrderType.LIMIT) && Double.isNaN(orderEntry.getLimitPrice()) ) {
			result.setErrorMessage("Limit price invalid");
		}
		boolean hasInvalidLeg = orderEntry.getLegs().stream().anyMatch(leg-> leg.getAssetType() == AssetType.UNKNOWN);
		if (hasInvalidLeg) {
			result.setErrorMessage("Order contains invalid asset type");
		}
		// An option-like leg counts as expired only if it expired on an earlier day. For example,
		// a contract expiring today whose expiration timestamp is before now still passes, because
		// the same-day test excludes it.
		boolean hasExpiredEntries = orderEntry.getEntryLegs().stream()
					.filter(SecurityEntry::isOptionLike)
					.anyMatch(x-> !DateUtil.isSameDay(now, x.getExpirationDate()) && x.getExpirationDate().before(now));
		
		if(hasExpiredEntries) {
			result.setErrorMessage("Order contains expired option contracts");
		}
		OrderPreflightUtil.checkForValidBracketOrder(result, orderEntry);
		return result;
	}


	/**
	 * A fresh OrderEntry is used only as the request state for the delete, and the parser fills it
	 * in.
	 */
	@Override
	public RequestState cancel(final Account account, final String orderNumber) {
		OrderEntry requestState = new OrderEntry();
		twHttpClient.delete(requestState, TwOrderEntryParser.INSTANCE, ACCOUNTS, account.getAccountId(), ORDERS, orderNumber);
		return requestState;
	}
	
	@Override
	public RequestState cancelAll(final Collection<Account> accounts) {
		// With no accounts there is nothing to cancel, so an already-successful state is returned.
		if(null == accounts || accounts.isEmpty()) {
			return RequestState.success();
		}
		List<RequestState> requestState = new ArrayList<>();
		for(Account account : accounts) {
			for(OrderStatus orderStatus : account.getOrderStatuses()) {
				// Orders already in an end state are skipped, so only live orders get a delete
				// request.
				if(!orderStatus.getState().isEndState()) {
					requestState.add(cancel(account, orderStatus.getOrderNumber()));
				}
			}
		}
		return new AllRequestState(requestState);
	}

	public RequestState cancelAll(Collection<Account> accounts, Security underlying) {
		// A null underlying is also treated as nothing to cancel, not as a match for every order.
		if(null == accounts || accounts.isEmpty() || null == underlying) {
			return RequestState.success();
		}
		List<RequestState> requestState = new ArrayList<>();
		for(Account account : accounts) {
			for(OrderStatus orderStatus : account.getOrderStatuses()) {
				if(!orderStatus.getState().isEndState() && underlying.equals(orderStatus.getUnderlyingSecurity())) {
					requestState.add(cancel(account, orderStatus.getOrderNumber()));
				}
			}
		}
		return new AllRequestState(requestState);
		
	}
	
	/**
	 * The JSON body is built from the merged edit entry, but the request state lives on
	 * replacingOrderEntry, which the caller receives. Like place, the body carries the platform
	 * source identifier.
	 */
	@Override
	public RequestState edit(Account account, OrderStatus originalOrderStatus, OrderEntry replacingOrderEntry) {
		replacingOrderEntry.resetRequestState();
		JsonObjectBuilder json = jsonBuilderFactory.createObject();
		final OrderEntry editOrderEntry = createEditOrderEntry(originalOrderStatus, replacingOrderEntry);
		editOrderEntrySerializer.serialize(editOrderEntry, json);
		json.put("source", platformDetails.toSourceIdentifier());
		twHttpClient.patch(json, replacingOrderEntry, TwOrderEntryParser.INSTANCE, 
				ACCOUNTS, account.getAccountId(), ORDERS, originalOrderStatus.getOrderNumber()
				);
		return replacingOrderEntry;
	}
	
	/**
	 * Builds JSON only and sends nothing; the account's external id and the order id are added to
	 * the serialized order.
	 */
	@Override
	public String toString(final Account account, final OrderEntry orderEntry) {
		JsonObjectBuilder json = jsonBuilderFactory.createObject();
		TwOrderEntrySerializer.INSTANCE.serialize(orderEntry, json);
		json.put("account-number", account.getExternalId());
		json.put("id", orderEntry.getOrderId());
		return json.toString();
	}

	@Override
	public String toStringForEdit(Account account, String originalOrderNumber, OrderEntry replacement) {
		JsonObjectBuilder json = jsonBuilderFactory.createObject();

		editOrderEntrySerializer.serialize(replacement, json);
		json.put("account-number", account.getExternalId());
		json.put("original-id", originalOrderNumber);
		json.put("id", replacement.getOrderId());
				
		return json.toString();
	}

	/**
	 * All other fields come from what createFromOrderStatus builds from the original order. The
	 * replacement supplies only limit price, order type, time in force, good-til-canceled time,
	 * stop trigger price and price-effect override, so changes to other fields of the replacement
	 * are not sent.
	 */
	public static OrderEntry createEditOrderEntry(OrderStatus originalOrderStatus, OrderEntry replacingOrderEntry) {
		final OrderEntry editOrderEntry = OrderEntryUtil.createFromOrderStatus(originalOrderStatus);
		editOrderEntry.setLimitPrice(replacingOrderEntry.getLimitPrice());
		editOrderEntry.setOrderType(replacingOrderEntry.getOrderType());
		editOrderEntry.setTimeInForce(replacingOrderEntry.getTimeInForce());
		editOrderEntry.setGoodTilCanceledAt(replacingOrderEntry.getGoodTilCanceledAt());
		editOrderEntry.setStopTriggerPrice(replacingOrderEntry.getStopTriggerPrice());
		editOrderEntry.setPriceEffectOverride(replacingOrderEntry.getPriceEffectOverride());
		return editOrderEntry;
	}

	/**
	 * @param orderEntry
	 * @return true when checks should be run, otherwise returns false
	 */
	private boolean runPreflightQuoteChecks(final OrderEntry orderEntry) {
		
		if(SecurityEntriesUtil.isFuturesCalendarSpread(orderEntry.getEntryLegs())) {
			return false;
		}
		if(SecurityEntriesUtil.isFixedIncome(orderEntry)) {
			return false;
		}
		if(SecurityEntriesUtil.isLiquidityAllocation(orderEntry)) {
			return false;
		}
		if(SecurityEntriesUtil.isLiquidityAllocation(orderEntry)) {
			return false;
		}

		return true;
	}

	
}
