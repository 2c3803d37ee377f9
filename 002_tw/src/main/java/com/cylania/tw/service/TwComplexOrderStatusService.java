/*
 * Fetches complex order statuses over HTTP and hands each response to a parser that fills maps or
 * objects the caller supplies. fetch sends one batched request for many order ids across the given
 * accounts and returns a request state at once. The parser or an error completes that state later
 * on the async service's run loop. fetchComplexOrderOnly requests one order under one account and
 * returns the status object it passed to the client as the parse target.
 */
package com.cylania.tw.service;

import com.cylania.net.RequestParameters;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.ComplexOrderStatus;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.service.ComplexOrderStatusService;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwComplexOrderStatusParser;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import tasty.common.util.StringUtil;

@Reusable
public class TwComplexOrderStatusService implements ComplexOrderStatusService {
	/**
	 * Path segments for the batched request, so it goes to customers/me/complex-orders rather than
	 * to a path for one account.
	 */
	private static final String[] paths = new String[] { "customers", "me", "complex-orders" };

	private final TwHttpClient httpClient;
	private final TwComplexOrderStatusParser complexOrderStatusParser;
	private final AsyncTaskService asyncTaskService;

	@Inject public TwComplexOrderStatusService(TwHttpClient httpClient, TwComplexOrderStatusParser complexOrderStatusParser, AsyncTaskService asyncTaskService) {
		this.httpClient = httpClient;
		this.complexOrderStatusParser = complexOrderStatusParser;
		this.asyncTaskService = asyncTaskService;
	}
	
	@Override
	public WrappedRequestState<Void> fetch(Map<String, Account> accounts, Collection<String> complexOrderIds, ArrayProxyMap<String, OrderStatus> orderStatuses, ArrayProxyMap<String, ComplexOrderStatus> complexOrderStatuses) {
		// Each order id and every account number, taken from the map's keys, is sent as a repeated
		// array parameter, so one request covers all the given accounts.
		RequestParameters params = new RequestParameters()
				.addAll("ids[]", complexOrderIds)
				.addAll("account-numbers[]", accounts.keySet());
		WrappedRequestState<Void> wrs = new WrappedRequestState<>();
		// Parsing and error forwarding both run on the run loop. On failure the returned state
		// takes its outcome from the failed request instead of from the parser.
		httpClient.showAsync(params, paths)
				  .thenAcceptAsync((source) -> complexOrderStatusParser.parse(wrs, accounts, complexOrderStatuses, orderStatuses, source), asyncTaskService.getRunLoop())
				  .onErrorAsync((rs) -> wrs.syncWithAnotherRequest(rs), asyncTaskService.getRunLoop());
		return wrs;
	}

	public ComplexOrderStatus fetchComplexOrderOnly(Account account, String id) {
		// Fails before any request is made, since the id becomes a path segment of the
		// single-order URL.
		if (!StringUtil.isPresent(id)) {
			throw new IllegalArgumentException("complex order id missing");
		}
		ComplexOrderStatus complexOrderStatus = new ComplexOrderStatus(account, id);
		// The status object is both the parse target and the return value. The parser receives the
		// account so it can attach the order to it.
		httpClient.show(complexOrderStatus, (target, source) -> complexOrderStatusParser.parse(account, target, source), "accounts", account.getAccountId(), "complex-orders", id);
		return complexOrderStatus;
	}

}
