// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.trade.model.FutureOptionProduct;
import com.cylania.util.WrappedRequestState;

import java.util.List;

public interface FutureOptionProductsService {
    WrappedRequestState<List<FutureOptionProduct>> fetchFuturesOptionProducts();
}
