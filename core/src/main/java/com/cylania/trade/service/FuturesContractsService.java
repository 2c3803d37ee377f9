// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.util.WrappedRequestState;

public interface FuturesContractsService {
    WrappedRequestState<FuturesContractHelper> fetchActiveContractHelper();
}
