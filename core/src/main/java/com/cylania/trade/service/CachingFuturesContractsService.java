// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.util.WrappedRequestState;

/**
 * Fetches the active futures contracts once and hands the same request state to every later
 * caller, loading or loaded. A failed fetch is not kept: the next call fetches again.
 */
public class CachingFuturesContractsService implements FuturesContractsService {
    private final FuturesContractsService futuresContractsService;
    private WrappedRequestState<FuturesContractHelper> cached;

    public CachingFuturesContractsService(FuturesContractsService futuresContractsService) {
        this.futuresContractsService = futuresContractsService;
    }

    @Override
    public WrappedRequestState<FuturesContractHelper> fetchActiveContractHelper() {
        if (null == cached || cached.isError()) {
            cached = futuresContractsService.fetchActiveContractHelper();
        }
        return cached;
    }
}
