/*
 * Fetches the full list of future option products by handing a read-only DAO and a parser to the
 * shared pagination helper, which returns the combined result inside a request state. The DAO is
 * built once in the constructor from the injected HTTP client and is reused on every fetch, so
 * each call goes through the same DAO and helper.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.service.FutureOptionProductsService;
import com.cylania.trade.model.FutureOptionProduct;
import com.cylania.tw.dao.TwReadOnlyDao;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwFutureOptionProductParser;
import com.cylania.tw.util.TwPaginationHelper;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.List;
import java.util.function.Function;

import javax.inject.Inject;

@Reusable
public class TwFutureOptionProductsService implements FutureOptionProductsService {

    public static final String FUTURE_OPTION_PRODUCTS = "future-option-products";

    private final TwReadOnlyDao<FutureOptionProduct> futureOptionProductDao;
    private final TwPaginationHelper paginationHelper;

    @Inject
    public TwFutureOptionProductsService(TwHttpClient httpClient, TwPaginationHelper paginationHelper) {
        this.paginationHelper = paginationHelper;
        futureOptionProductDao = new TwReadOnlyDao<>(httpClient, FutureOptionProductAdapter.INSTANCE, "instruments");
    }

    @Override
    public WrappedRequestState<List<FutureOptionProduct>> fetchFuturesOptionProducts() {
        Function<SourceHelper, FutureOptionProduct> creator = TwFutureOptionProductParser::parse;
        // Each raw record is turned into a product by the parser method. The helper receives the
        // DAO, that creator, the number 1000 and the constant key, and its result is returned
        // unchanged.
        return paginationHelper.fetchAllPaginated(futureOptionProductDao, creator, 1000, FUTURE_OPTION_PRODUCTS);
    }
}
