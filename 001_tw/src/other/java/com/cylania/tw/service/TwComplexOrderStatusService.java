/*
 * Fetches complex order statuses over HTTP and hands the responses to TwComplexOrderStatusParser.
 * fetch queries many orders across accounts at once and parses them on the run loop into the
 * caller's maps. It reports progress through a WrappedRequestState that it returns immediately.
 * fetchComplexOrderOnly loads one order for one account into a new ComplexOrderStatus.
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
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import tasty.common.util.StringUtil;
import tasty.runloop.RunLoop;

@Reusable
public class TwComplexOrderStatusService implements ComplexOrderStatusService {
    /**
     * Bulk lookups go through customers, me, complex-orders rather than a per-account path; the
     * account numbers travel as request parameters instead.
     */
    private static final String[] paths = {"customers", "me", TwComplexOrderEntryService.COMPLEX_ORDERS};
    private final TwHttpClient httpClient;
    private final TwComplexOrderStatusParser complexOrderStatusParser;
    private final RunLoop runLoop;

    @Inject
    public TwComplexOrderStatusService(final TwHttpClient httpClient,
        final TwComplexOrderStatusParser complexOrderStatusParser,
        final RunLoop runLoop) {
        this.httpClient = httpClient;
        this.complexOrderStatusParser = complexOrderStatusParser;
        this.runLoop = runLoop;
    }

    public WrappedRequestState<Void> fetch(Map<String, Account> accounts,
        Collection<String> complexOrderIds,
        ArrayProxyMap<String, OrderStatus> orderStatuses,
        ArrayProxyMap<String, ComplexOrderStatus> complexOrderStatuses) {
        // Each order id and each account number taken from the map's keys is added under ids[] and
        // account-numbers[]; the map's values are used only by the parser.
        RequestParameters params =
            new RequestParameters().addAll("ids[]", complexOrderIds)
                .addAll("account-numbers[]", accounts.keySet());
        WrappedRequestState<Void> wrs = new WrappedRequestState<>();
        // Both parsing and error forwarding are dispatched to runLoop, so updates to the status
        // maps and to wrs happen on that loop.
        httpClient.showAsync(params, paths).thenAcceptAsync(
            source -> complexOrderStatusParser
                .parse(wrs, accounts, complexOrderStatuses, orderStatuses, source), runLoop)
            .onErrorAsync(rs -> wrs.syncWithAnotherRequest(rs), runLoop);
        return wrs;
    }

    public ComplexOrderStatus fetchComplexOrderOnly(final Account account,
        final String id) {
        // Fails fast with IllegalArgumentException when StringUtil.isPresent rejects the id,
        // before any object is built or any request is sent.
        if (!StringUtil.isPresent(id)) {
            throw new IllegalArgumentException("complex order id missing");
        }
        ComplexOrderStatus complexOrderStatus = new ComplexOrderStatus(account, id);
        httpClient.show(complexOrderStatus,
            (target, source) -> complexOrderStatusParser.parse(account, target, source), "accounts",
            account.getAccountId(), TwComplexOrderEntryService.COMPLEX_ORDERS, id);
        // The same object passed to show is returned, so whatever the parser writes into it
        // appears on what the caller holds.
        return complexOrderStatus;
    }

}
