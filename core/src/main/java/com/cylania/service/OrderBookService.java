// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.trade.model.Security;
import com.cylania.trade.model.orderbook.OrderBook;

/**
 * One live order book per security, fed while it is subscribed.
 */
public interface OrderBookService {
    OrderBook getOrderBook(Security security);

    void unsubscribeOrderBook(OrderBook orderBook);
}
