/*
 * Sends complex orders to the TW HTTP API under accounts/{accountId}/complex-orders. place and
 * force share one private helper, which resets the entry, serializes it with a source identifier
 * and starts an async create. The parser or the error handler then fills the same entry the caller
 * already holds. preflight and editOrderPreflight post to a dry-run path and return a
 * PreflightResult filled by TwPreflightResponseParser. edit patches an existing order, and cancel
 * deletes one by its number.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.orderEntry.model.PreflightResult;
import com.cylania.service.PlatformDetails;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.ComplexOrderEntry;
import com.cylania.trade.model.ComplexOrderStatus;
import com.cylania.trade.service.ComplexOrderEntryService;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwComplexOrderEntryParser;
import com.cylania.tw.parser.TwErrorParser;
import com.cylania.tw.parser.TwPreflightResponseParser;
import com.cylania.tw.serializer.TwComplexOrderEntrySerializer;
import com.cylania.util.RequestState;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class TwComplexOrderEntryService implements ComplexOrderEntryService {

    /**
     * Path segment shared by every endpoint in this class.
     */
    public static final String COMPLEX_ORDERS = "complex-orders";

    private final TwHttpClient twHttpClient;
    private final JsonBuilderFactory jsonBuilderFactory;
    private final PlatformDetails platformDetails;

    @Inject
    public TwComplexOrderEntryService(TwHttpClient twHttpClient, JsonBuilderFactory jsonBuilderFactory, PlatformDetails platformDetails) {
        this.twHttpClient = twHttpClient;
        this.jsonBuilderFactory = jsonBuilderFactory;
        this.platformDetails = platformDetails;
    }

    @Override
    public ComplexOrderEntry place(Account account, ComplexOrderEntry orderEntry) {
        // Builds the path accounts/{id}/complex-orders. force uses the same path plus a trailing
        // force segment.
        return place(orderEntry, "accounts", account.getAccountId(), COMPLEX_ORDERS);
    }

    private ComplexOrderEntry place(ComplexOrderEntry orderEntry, String... path) {
        // Clears any state left from an earlier submission, so callers watching this entry see
        // only the new request's outcome.
        orderEntry.resetRequestState();
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        TwComplexOrderEntrySerializer.INSTANCE.serialize(orderEntry, json);
        // Only place and force add this source key; the preflight and edit bodies do not carry it.
        json.put("source", platformDetails.toSourceIdentifier());
        twHttpClient.createAsync2Parse(json, path)
                .thenAccept(helper -> TwComplexOrderEntryParser.INSTANCE.parse(orderEntry, helper))
                .onError(state -> TwErrorParser.handleAsyncErrorHandler(orderEntry, state));
        // May be returned before the request finishes. Success or failure shows up later on this
        // same entry object.
        return orderEntry;
    }

    @Override
    public ComplexOrderEntry force(Account account, ComplexOrderEntry orderEntry) {
        return place(orderEntry, "accounts", account.getAccountId(), COMPLEX_ORDERS, "force");
    }

    @Override
    public PreflightResult preflight(Account account, ComplexOrderEntry orderEntry) {
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        TwComplexOrderEntrySerializer.INSTANCE.serialize(orderEntry, json);
        PreflightResult result = new PreflightResult();
        // Posts to the dry-run path, e.g. accounts/ABC/complex-orders/dry-run for account ABC. The
        // parser writes into result, which is then returned.
        twHttpClient.create(json, result, TwPreflightResponseParser.INSTANCE, "accounts", account.getAccountId(), COMPLEX_ORDERS, "dry-run");
        return result;
    }

    @Override
    public RequestState cancel(Account account, String complexOrderNumber) {
        return twHttpClient.deleteAsync2Parse("accounts", account.getAccountId(), COMPLEX_ORDERS, complexOrderNumber);
    }

    @Override
    public PreflightResult editOrderPreflight(Account account, ComplexOrderEntry orderEntry, ComplexOrderStatus originalOrderStatus) {
        PreflightResult preflightResult = new PreflightResult();

        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        // Only the ratio price threshold is serialized here, not the whole order as in preflight.
        TwComplexOrderEntrySerializer.addRatioPriceThreshold(orderEntry, json);

        String orderNumber = originalOrderStatus.getId();
        // Unlike preflight, the order number sits before dry-run, as in
        // accounts/ABC/complex-orders/42/dry-run.
        twHttpClient.create(json, preflightResult, TwPreflightResponseParser.INSTANCE, "accounts", account.getAccountId(), COMPLEX_ORDERS, orderNumber, "dry-run");
        return preflightResult;
    }

    @Override
    public RequestState edit(Account account, ComplexOrderStatus originalOrderStatus, ComplexOrderEntry replacingOrderEntry) {
        replacingOrderEntry.resetRequestState();
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        TwComplexOrderEntrySerializer.addRatioPriceThreshold(replacingOrderEntry, json);
        twHttpClient.patchAsync2Parse(json, "accounts", account.getAccountId(), COMPLEX_ORDERS, originalOrderStatus.getId())
                .thenAccept(helper -> replacingOrderEntry.setLoaded())
                .onError(requestState -> TwErrorParser.handleAsyncErrorHandler(replacingOrderEntry, requestState));
        return replacingOrderEntry;
    }

}
