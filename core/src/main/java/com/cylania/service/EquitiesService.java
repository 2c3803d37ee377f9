// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.trade.model.Equity;
import com.cylania.util.WrappedRequestState;

public interface EquitiesService {
    WrappedRequestState<Equity> fetchEquity(String symbol);
}
