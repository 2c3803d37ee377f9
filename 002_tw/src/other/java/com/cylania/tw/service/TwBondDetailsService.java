/*
 * Loads bond details from the instruments/bonds endpoint, either as the full list or as one bond
 * by symbol. The list request goes through TwInstrumentsService.fetchInstrumentDetails together
 * with the shared allCache state. Single-bond requests go through TwInstrumentsService.asyncRetry,
 * and successful results are kept in lookupCache. Later requests for the same security then return
 * without another call.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.BondDetails;
import com.cylania.service.BondDetailsService;
import com.cylania.trade.model.Security;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwBondDetailsParser;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

@Reusable
public class TwBondDetailsService implements BondDetailsService {

    private final TwHttpClient twHttpClient;
    private final AsyncTaskService asyncTaskService;
    private final WrappedRequestState<List<BondDetails>> allCache = new WrappedRequestState<>();
    /**
     * Keyed by Security, so hits depend on Security's equals and hashCode. Only successful fetches
     * are stored.
     */
    private final HashMap<Security, BondDetails> lookupCache = new HashMap<>();

    @Inject
    public TwBondDetailsService(TwHttpClient twHttpClient, AsyncTaskService asyncTaskService) {
        this.twHttpClient = twHttpClient;
        this.asyncTaskService = asyncTaskService;
    }

    @Override
    public WrappedRequestState<List<BondDetails>> fetchBondDetails() {
        return TwInstrumentsService.fetchInstrumentDetails(asyncTaskService, allCache, () -> {
            WrappedRequestState<SourceHelper> sourceHelperState = twHttpClient.showAsync("instruments", "bonds");
            return sourceHelperState.thenApply(TwBondDetailsParser::parseDetailsList);
        });
    }

    @Override
    public WrappedRequestState<BondDetails> fetchBondDetails(Security security) {
        // Null or non-bond securities fail at once with a wrapped error, and no request is sent.
        if (isInvalidSecurity(security)) {
            String errorMessage = "Unable to fetch bond details for security that is not a bond asset";
            return WrappedRequestState.wrappedError(errorMessage);
        }

        BondDetails cachedBondDetails = lookupCache.get(security);
        if (cachedBondDetails != null) {
            return WrappedRequestState.wrappedSuccess(cachedBondDetails);
        }

        // Requests instruments/bonds/{symbol} through asyncRetry and parses the response into a
        // single BondDetails.
        final WrappedRequestState<BondDetails> wrs = TwInstrumentsService.asyncRetry(asyncTaskService, () -> {
            WrappedRequestState<SourceHelper> sourceHelperState = twHttpClient.showAsync("instruments", "bonds", security.getSymbol());
            return sourceHelperState.thenApply(TwBondDetailsParser::parseDetails);
        });

        wrs.addCompleteListener(state -> {
            // Errors are not cached, so the next call for the same security tries the request
            // again.
            if (state.isError()) {
                return;
            }

            BondDetails bondDetails = wrs.getValue();
            lookupCache.put(security, bondDetails);
        });
        return wrs;
    }

    private static boolean isInvalidSecurity(Security security) {
        // The short-circuit means getAssetType() is reached only for a non-null security.
        return security == null || !security.getAssetType().isBond();
    }

}
