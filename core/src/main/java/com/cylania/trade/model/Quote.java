// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.util.RequestState;

/**
 * The quote of one security: bid, ask and last with their sizes and exchanges. Bid, ask and last
 * are NaN until known and fire an event under their key when they change.
 */
public class Quote extends RequestState {

    /**
     * Only bid, ask and last have keys. The sizes, the exchange and the exchange codes use plain
     * setters that report no change.
     */
    public enum Property implements Key {
        bid, ask, last
    }

    private final Security security;
    private String exchange;
    private String bidExchangeCode;
    private String askExchangeCode;
    private String lastExchangeCode;
    /**
     * The sizes start at 0 and the exchange codes at null. Unlike the prices, they have no marker
     * for "not yet received", so a 0 size may just mean no data.
     */
    private long bidSize;
    private long askSize;
    private long lastSize;
    /**
     * NaN until a price is set, so a missing price is never read as 0.
     */
    private double bid = Double.NaN;
    private double ask = Double.NaN;
    private double last = Double.NaN;

    public Quote(Security security) {
        this.security = security;
    }

    public Security getSecurity() {
        return security;
    }

    /**
     * Reads through the security on each call. The security is fixed in the constructor and must
     * not be null, or this throws NullPointerException.
     */
    public AssetType getAssetType() {
        return security.getAssetType();
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public double getBid() {
        return bid;
    }

    public void setBid(double bid) {
        // The old bid goes into the event before the assignment, and the event is triggered only
        // after it, so listeners see the new bid. setAsk and setLast follow the same order.
        ChangeEvent event = willTrigger(Property.bid, this.bid, bid);
        this.bid = bid;
        trigger(event);
    }

    public double getAsk() {
        return ask;
    }

    public void setAsk(double ask) {
        ChangeEvent event = willTrigger(Property.ask, this.ask, ask);
        this.ask = ask;
        trigger(event);
    }

    public double getLast() {
        return last;
    }

    public void setLast(double last) {
        ChangeEvent event = willTrigger(Property.last, this.last, last);
        this.last = last;
        trigger(event);
    }

    public String getBidExchangeCode() {
        return bidExchangeCode;
    }

    public void setBidExchangeCode(String bidExchangeCode) {
        this.bidExchangeCode = bidExchangeCode;
    }

    public String getAskExchangeCode() {
        return askExchangeCode;
    }

    public void setAskExchangeCode(String askExchangeCode) {
        this.askExchangeCode = askExchangeCode;
    }

    public String getLastExchangeCode() {
        return lastExchangeCode;
    }

    public void setLastExchangeCode(String lastExchangeCode) {
        this.lastExchangeCode = lastExchangeCode;
    }

    public long getBidSize() {
        return bidSize;
    }

    public void setBidSize(long bidSize) {
        this.bidSize = bidSize;
    }

    public long getAskSize() {
        return askSize;
    }

    public void setAskSize(long askSize) {
        this.askSize = askSize;
    }

    public long getLastSize() {
        return lastSize;
    }

    public void setLastSize(long lastSize) {
        this.lastSize = lastSize;
    }
}
