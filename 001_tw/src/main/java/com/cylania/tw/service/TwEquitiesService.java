/*
 * Loads an equity by symbol through the HTTP client and parses it with TwEquityParser. Parsed
 * results are kept in an in-memory map, so later calls for the same symbol skip the request.
 */
package com.cylania.tw.service;

import com.cylania.service.EquitiesService;
import com.cylania.trade.model.Equity;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwEquityParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@Reusable
public class TwEquitiesService implements EquitiesService {

    public static final String EQUITIES = "equities";
    private final TwHttpClient httpClient;
    /**
     * Keyed by the exact symbol string passed to fetchEquity; entries are added only after a
     * successful parse and are never removed in this class.
     */
    private final Map<String, Equity> equityCache;

    @Inject
    public TwEquitiesService(final TwHttpClient httpClient) {
        this.httpClient = httpClient;
        equityCache = new HashMap<>();
    }

    @Override
    public WrappedRequestState<Equity> fetchEquity(final String symbol) {
        Equity cached = equityCache.get(symbol);
        if (null != cached) {
            return WrappedRequestState.wrappedSuccess(cached);
        }
        return httpClient
            .showAsync("instruments", EQUITIES, symbol)
            .thenApply(TwEquityParser::parse)
            .thenApply(
                equity -> {
                    equityCache.put(symbol, equity);
                    return equity;
                });
    }
}
