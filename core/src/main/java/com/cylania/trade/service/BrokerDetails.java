// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import com.cylania.trade.model.OrderType;

import java.util.Set;

/**
 * The broker's name and the order types it accepts for each kind of order.
 */
public interface BrokerDetails {
    String getName();

    Set<OrderType> getSingleLegStockOrderTypes();

    Set<OrderType> getSingleLegOptionOrderTypes();

    Set<OrderType> getSingleLegFuturesOptionOrderTypes();

    Set<OrderType> getMultiLegOrderTypes();
}
