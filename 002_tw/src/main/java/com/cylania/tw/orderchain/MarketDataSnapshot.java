/*
 * Immutable price snapshot for one security, built only through two static factories: one for an
 * underlying, which has prices only, and one for an option, which also carries delta, gamma,
 * theta, rho and vega.
 */
package com.cylania.tw.orderchain;

import com.cylania.trade.model.Security;

public final class MarketDataSnapshot {

    private final Security security;
    private final double bid;
    private final double ask;
    private final double last;
    private final double delta;
    private final double gamma;
    private final double theta;
    private final double rho;
    private final double vega;

    /**
     * Private so that callers must pick a factory, and so state whether the Greeks apply.
     */
    private MarketDataSnapshot(Security security, double bid, double ask, double last, double delta, double gamma, double theta, double rho, double vega) {
        this.security = security;
        this.bid = bid;
        this.ask = ask;
        this.last = last;
        this.delta = delta;
        this.gamma = gamma;
        this.theta = theta;
        this.rho = rho;
        this.vega = vega;
    }

    /**
     * The Greeks are set to NaN rather than zero, so a reader can tell missing Greeks from a real
     * zero; test them with Double.isNaN, because NaN never equals itself.
     */
    public static MarketDataSnapshot createUnderlyingSnapshot(Security security, double bid, double ask, double last) {
        return new MarketDataSnapshot(security, bid, ask, last, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN);
    }
    /**
     * Stores every value as given, with no range checks.
     */
    public static MarketDataSnapshot createOptionSnapshot(Security security, double bid, double ask, double last, double delta, double gamma, double theta, double rho, double vega) {
        return new MarketDataSnapshot(security, bid, ask, last, delta, gamma, theta, rho, vega);
    }

    public Security getSecurity() {
        return security;
    }

    public double getBid() {
        return bid;
    }

    public double getAsk() {
        return ask;
    }

    public double getLast() {
        return last;
    }

    public double getDelta() {
        return delta;
    }

    public double getGamma() {
        return gamma;
    }

    public double getTheta() {
        return theta;
    }

    public double getRho() {
        return rho;
    }

    public double getVega() {
        return vega;
    }
}
