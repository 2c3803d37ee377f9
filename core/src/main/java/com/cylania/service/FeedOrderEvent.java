// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.boule.Event;
import com.cylania.boule.Key;
import com.cylania.dx.model.FeedOrder;

/**
 * An order of an order-book feed, as FeedOrderService delivers it.
 */
public class FeedOrderEvent extends Event {
    public enum Type implements Key {
        newFeedOrder
    }

    private final FeedOrder feedOrder;

    public FeedOrderEvent(Object source, Type type, FeedOrder feedOrder) {
        super(source, type);
        this.feedOrder = feedOrder;
    }

    public FeedOrder getFeedOrder() {
        return feedOrder;
    }
}
