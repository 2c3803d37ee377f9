// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * A user signed in to a brokerage.
 */
public interface TradingUser {

    String getUsername();

    String getEmail();

    String getName();

    String getSessionId();
}
