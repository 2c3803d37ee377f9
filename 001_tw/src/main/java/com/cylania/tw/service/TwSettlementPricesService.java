/*
 * Requests settlement prices from instruments/settlement-prices in three ways: for many securities
 * of one asset type in a single call, for one security, or for one security's previous day. Each
 * method builds RequestParameters from the asset type and the translated symbols, calls showAsync,
 * and chains a TwSettlementPriceParser step onto the returned WrappedRequestState.
 */
package com.cylania.tw.service;

import com.cylania.model.SettlementPrice;
import com.cylania.net.RequestParameters;
import com.cylania.service.SettlementPricesService;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwSettlementPriceParser;
import com.cylania.util.DateTimeUtil;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

@Reusable
public class TwSettlementPricesService implements SettlementPricesService {
    public static final String SETTLEMENT_PRICES = "settlement-prices";

    public static final String PREVIOUS_DAY = "previous-day";

    private final TwHttpClient httpClient;

    @Inject
    public TwSettlementPricesService( TwHttpClient httpClient) {
        this.httpClient = httpClient;
    }


    /**
     * Every security must match assetType. For example, two securities of the requested type add
     * two symbol[] entries, while a single security of another type makes the method throw before
     * any request is built.
     */
    public WrappedRequestState<Map<Security, SettlementPrice>> getSettlementPrices(Date date, AssetType assetType, Collection<Security> securities) {

        RequestParameters params = new RequestParameters();
        params.add("instrument-type", TwSymbolUtil.toTwAssetType(assetType));

        // A null date leaves the date field out entirely, which is how the two-argument overload
        // makes its request.
        if (null != date) {
            params.add("date", DateTimeUtil.formatIsoDate(date));
        }

        // An empty collection adds no symbol[] entries but the request is still made; a null
        // collection throws NullPointerException here.
        for (Security security : securities) {
            if (security.getAssetType() != assetType) {
                throw new IllegalArgumentException("Mismatched security");
            }
            // The [] suffix repeats the key once per security, so all the symbols travel in one
            // request.
            params.add("symbol[]", TwSymbolUtil.INSTANCE.translate(security) );
        }

        return httpClient
                      .showAsync(params, "instruments", SETTLEMENT_PRICES)
                      .thenApply( (obj) -> TwSettlementPriceParser.parseSettlementPrices( obj )
                                                                        .stream()
                                                                        .collect( Collectors.toMap( k -> k.getSecurity(), v -> v ) ) );


    }

    public WrappedRequestState<Map<Security, SettlementPrice>> getSettlementPrices(AssetType assetType, Collection<Security> securities) {
        return getSettlementPrices(null, assetType, securities);
    }

    public WrappedRequestState<SettlementPrice> getSettlementPrice(Security security) {
        RequestParameters params = createRequestParameters(security);
        return httpClient
                       .showAsync( params, "instruments", SETTLEMENT_PRICES)
                       .thenApply( TwSettlementPriceParser::parseSettlementPrice );

    }

    /**
     * Uses the same parameters as getSettlementPrice, with previous-day appended as a further path
     * segment.
     */
    public WrappedRequestState<SettlementPrice> getSettlementPricesPreviousDay(Security security) {
        RequestParameters params = createRequestParameters(security );
        return httpClient
                       .showAsync( params, "instruments", SETTLEMENT_PRICES, PREVIOUS_DAY )
                       .thenApply( TwSettlementPriceParser::parseSettlementPrice );
    }

    /**
     * The single-security form uses the plain symbol key, not symbol[], and takes the asset type
     * from the security itself, so no mismatch check is needed.
     */
    private static RequestParameters createRequestParameters(Security security ) {
        RequestParameters params = new RequestParameters();
        params.add("instrument-type", TwSymbolUtil.toTwAssetType(security.getAssetType() ));
        params.add("symbol", TwSymbolUtil.INSTANCE.translate(security));

        return params;
    }
}
