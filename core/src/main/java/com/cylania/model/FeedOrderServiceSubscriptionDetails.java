// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.model;

import java.util.Set;

/**
 * What an order-book subscription was made under: the feed symbol its orders arrive with and the
 * order sources (exchanges, books) subscribed.
 */
public final class FeedOrderServiceSubscriptionDetails {
    private final String feedSymbol;
    private final Set<String> orderSources;

    public FeedOrderServiceSubscriptionDetails(String feedSymbol, Set<String> orderSources) {
        this.feedSymbol = feedSymbol;
        this.orderSources = orderSources;
    }

    public String getFeedSymbol() {
        return feedSymbol;
    }

    public Set<String> getOrderSources() {
        return orderSources;
    }
}
