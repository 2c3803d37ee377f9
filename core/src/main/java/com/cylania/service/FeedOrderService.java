// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.boule.Key;
import com.cylania.boule.Observer;
import com.cylania.model.FeedOrderServiceSubscriptionDetails;
import com.cylania.trade.model.Security;

/**
 * Order-book feeds: the orders of a security's market depth, each delivered as a FeedOrderEvent of
 * type newFeedOrder.
 */
public interface FeedOrderService {
    Observer<FeedOrderEvent> addObserver(Key key, Observer<FeedOrderEvent> observer);

    /**
     * Subscribes the orders of the security: every order of the full depth of market, or the
     * price levels only.
     */
    FeedOrderServiceSubscriptionDetails subscribeOrders(Security security, boolean fullDepthOfMarket);

    /**
     * Ends the subscription made with the same arguments.
     */
    void unsubscribeOrders(Security security, boolean fullDepthOfMarket);
}
