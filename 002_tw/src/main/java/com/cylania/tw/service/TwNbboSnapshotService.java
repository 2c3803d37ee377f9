package com.cylania.tw.service;

import com.cylania.orderEntry.model.PreflightResult;
import com.cylania.trade.model.ComplexOrderEntry;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.SecurityEntry;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwNbboSnapshotResponseParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Requests NBBO snapshot quotes for the stock legs of order entries.
 */
@Reusable
public class TwNbboSnapshotService {

    private final TwHttpClient vastHttpClient;

    @Inject
    public TwNbboSnapshotService(@Named("vastHttpClient") TwHttpClient vastHttpClient) {
        this.vastHttpClient = vastHttpClient;
    }

    /**
     * Request NBBO quotes for {@code orderEntry}. The NBBO quotes are synced into the
     * NBBO quotes request state of {@code preflightResult}.
     *
     * @param orderEntry the order entry; if it has no stock leg, a null result is synced
     * @param preflightResult the preflight to decorate
     */
    public void request(OrderEntry orderEntry, PreflightResult preflightResult) {
        request(Collections.singletonList(orderEntry))
                .thenSyncWith(preflightResult.getNbboQuotesRs());
    }

    /**
     * Request NBBO quotes for {@code complexOrderEntry}. The NBBO quotes are synced into the
     * NBBO quotes request state of {@code preflightResult}. If the entry has a trigger order,
     * only the trigger order is requested.
     *
     * @param complexOrderEntry the complex entry; if no leg is a stock, a null result is synced
     * @param preflightResult the preflight to decorate
     */
    public void request(ComplexOrderEntry complexOrderEntry, PreflightResult preflightResult) {
        // A trigger order takes the place of the whole complex entry, so none of its other orders
        // are quoted.
        if (complexOrderEntry.hasTriggerOrder()) {
            request(complexOrderEntry.getTriggerOrder(), preflightResult);
            return;
        }
        request(complexOrderEntry.getOrders())
                .thenSyncWith(preflightResult.getNbboQuotesRs());
    }

    private WrappedRequestState<List<Quote>> request(List<OrderEntry> orderEntries) {
        // Only orders with at least one stock leg count, and each contributes its underlying
        // symbol. The set drops duplicates, so two orders on the same underlying give one symbol.
        final Set<String> stockSymbols = orderEntries.stream()
                .filter(x -> x.getEntryLegs().stream().anyMatch(SecurityEntry::isStock))
                .map(OrderEntry::getUnderlyingSecurity)
                .map(TwSymbolUtil.INSTANCE::translate)
                .collect(Collectors.toSet());
        // With no stock legs, the result is a success holding null, not an empty list, so
        // consumers must handle null.
        if (stockSymbols.isEmpty()) {
            return WrappedRequestState.wrappedSuccess(null);
        }
        // Symbols are comma-joined into one path segment. Set order is unspecified, so {A, B} may
        // be sent as "A,B" or "B,A".
        return vastHttpClient.indexAsync2Parse(TwNbboSnapshotResponseParser.INSTANCE::parse,
                "nbbo-snapshot", String.join(",", stockSymbols));
    }
}
