/*
 * Places, forces, previews, edits and cancels complex orders for an account by sending JSON built
 * by TwComplexOrderEntrySerializer under the account's complex-orders path. Placement and editing
 * are asynchronous: they reset the order entry's request state and return the same entry at once.
 * The entry is later filled from the parsed response or marked failed through TwErrorParser.
 * Preflights create a PreflightResult that both the NBBO snapshot service and the dry-run response
 * write into.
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

    public static final String COMPLEX_ORDERS = "complex-orders";
    private final TwHttpClient twHttpClient;
    private final JsonBuilderFactory jsonBuilderFactory;
    private final PlatformDetails platformDetails;
    private final TwNbboSnapshotService nbboSnapshotService;

    @Inject
    public TwComplexOrderEntryService(TwHttpClient twHttpClient,
        JsonBuilderFactory jsonBuilderFactory, PlatformDetails platformDetails,
        TwNbboSnapshotService nbboSnapshotService) {
        this.twHttpClient = twHttpClient;
        this.jsonBuilderFactory = jsonBuilderFactory;
        this.platformDetails = platformDetails;
        this.nbboSnapshotService = nbboSnapshotService;
    }

    public ComplexOrderEntry place(Account account,
        ComplexOrderEntry orderEntry) {
        // Targets accounts, account id, complex-orders; force sends the same segments plus force,
        // and both share the private place below.
        return place(orderEntry, "accounts", account.getAccountId(), COMPLEX_ORDERS);
    }

    private ComplexOrderEntry place(ComplexOrderEntry orderEntry, String... path) {
        // Clears state left from an earlier attempt before the new request starts, so callers
        // watching the returned entry see only this request's outcome.
        orderEntry.resetRequestState();
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        TwComplexOrderEntrySerializer.INSTANCE.serialize(orderEntry, json);
        // The source identifier is added after serialization and only for place and force;
        // preflight and edit bodies carry no source field.
        json.put("source", platformDetails.toSourceIdentifier());
        twHttpClient
            .createAsync2Parse(json, path)
            .thenAccept(helper -> TwComplexOrderEntryParser.INSTANCE.parse(orderEntry, helper))
            .onError(state -> TwErrorParser.handleAsyncErrorHandler(orderEntry, state));
        // Returned before the request finishes; the caller watches the entry itself, which the
        // success or error callback updates.
        return orderEntry;
    }

    public ComplexOrderEntry force(Account account,
        ComplexOrderEntry orderEntry) {
        return place(orderEntry, "accounts", account.getAccountId(), COMPLEX_ORDERS, "force");
    }

    public PreflightResult preflight(Account account,
        ComplexOrderEntry orderEntry) {
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        TwComplexOrderEntrySerializer.INSTANCE.serialize(orderEntry, json);
        PreflightResult result = new PreflightResult();
        // The NBBO request and the dry-run request both target the same result object, which
        // gathers quote data and the preflight response.
        nbboSnapshotService.request(orderEntry, result);
        twHttpClient.create(json, result, TwPreflightResponseParser.INSTANCE, "accounts",
            account.getAccountId(), COMPLEX_ORDERS, "dry-run");
        // Buying power comes from the account object already held, not from the dry-run response.
        result.setStockBuyingPower(account.getStockBuyingPower());
        return result;
    }

    public RequestState cancel(Account account, String complexOrderNumber) {
        return twHttpClient
            .deleteAsync2Parse("accounts", account.getAccountId(), COMPLEX_ORDERS, complexOrderNumber);
    }

    public PreflightResult editOrderPreflight(Account account,
        ComplexOrderEntry orderEntry,
        ComplexOrderStatus originalOrderStatus) {
        PreflightResult preflightResult = new PreflightResult();
        nbboSnapshotService.request(orderEntry, preflightResult);
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        // Only the ratio price threshold is sent, matching what edit submits, and the path names
        // the original order number before dry-run.
        TwComplexOrderEntrySerializer.addRatioPriceThreshold(orderEntry, json);
        final String orderNumber = originalOrderStatus.getId();
        twHttpClient.create(json, preflightResult, TwPreflightResponseParser.INSTANCE, "accounts",
            account.getAccountId(), COMPLEX_ORDERS, orderNumber, "dry-run");
        return preflightResult;
    }

    public RequestState edit(Account account,
        ComplexOrderStatus originalOrderStatus,
        ComplexOrderEntry replacingOrderEntry) {
        replacingOrderEntry.resetRequestState();
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        // an edit only sends the ratio price threshold
        TwComplexOrderEntrySerializer.addRatioPriceThreshold(replacingOrderEntry, json);

        twHttpClient
            .patchAsync2Parse(json, "accounts", account.getAccountId(), COMPLEX_ORDERS, originalOrderStatus.getId())
            .thenAccept(helper -> replacingOrderEntry.setLoaded())
            .onError(rs -> TwErrorParser.handleAsyncErrorHandler(replacingOrderEntry, rs));
        return replacingOrderEntry;
    }
}
