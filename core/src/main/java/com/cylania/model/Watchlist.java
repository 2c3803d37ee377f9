// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.model;

import com.cylania.trade.model.Security;
import com.cylania.util.ArrayProxy;

/**
 * A named list of securities, loaded as one request state. A public watchlist is one the broker
 * publishes; it also carries a group name and its place in the published order.
 */
public class Watchlist extends ArrayProxy<Security> {
    private final boolean publicWatchlist;
    private String name;
    private String groupName;
    private int orderIndex;

    public Watchlist() {
        this(false);
    }

    public Watchlist(boolean publicWatchlist) {
        this.publicWatchlist = publicWatchlist;
    }

    public boolean isPublicWatchlist() {
        return publicWatchlist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }
}
