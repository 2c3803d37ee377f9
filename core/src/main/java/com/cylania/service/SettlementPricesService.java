// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.model.SettlementPrice;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Security;
import com.cylania.util.WrappedRequestState;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Settlement prices of futures and similar securities.
 */
public interface SettlementPricesService {
    WrappedRequestState<Map<Security, SettlementPrice>> getSettlementPrices(Date date, AssetType assetType,
                                                                           Collection<Security> securities);

    WrappedRequestState<Map<Security, SettlementPrice>> getSettlementPrices(AssetType assetType,
                                                                           Collection<Security> securities);

    WrappedRequestState<SettlementPrice> getSettlementPrice(Security security);

    WrappedRequestState<SettlementPrice> getSettlementPricesPreviousDay(Security security);
}
