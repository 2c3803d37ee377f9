/*
 * Fetches the futures contract helper from the "instruments/futures" path. The request is built
 * inside a supplier handed to the async task service's retry wrapper, and the returned state comes
 * from that wrapper.
 */
package com.cylania.tw.service;

import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.trade.service.FuturesContractsService;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwFuturesContractHelperParser;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.WrappedRequestState;

@Deprecated
public class TwFuturesContractsService implements FuturesContractsService {

    /**
     * One parser instance is created per service and reused by every fetch.
     */
    @Deprecated
    private final TwFuturesContractHelperParser futuresContractHelperParser = new TwFuturesContractHelperParser();
    private final TwHttpClient twHttpClient;
    private final AsyncTaskService asyncTaskService;

    public TwFuturesContractsService(TwHttpClient twHttpClient, AsyncTaskService asyncTaskService) {
        this.twHttpClient = twHttpClient;
        this.asyncTaskService = asyncTaskService;
    }

    @Deprecated
    public WrappedRequestState<FuturesContractHelper> fetchActiveContractHelper() {
        // Each run of the supplier creates a new request state, so repeated runs never share one.
        return asyncTaskService.asyncRetryWrapped(() -> {
            WrappedRequestState<FuturesContractHelper> requestState = new WrappedRequestState<>();
            twHttpClient.show(requestState, futuresContractHelperParser, "instruments", "futures");
            return requestState;
        });
    }
}
