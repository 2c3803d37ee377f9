// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.Date;
import java.util.List;

/**
 * An order as a list of legs with the terms they trade on.
 */
public interface Order {

    List<? extends ActionSecurityEntry> getEntryLegs();

    Security getUnderlyingSecurity();

    OrderType getOrderType();

    double getLimitPrice();

    TimeInForce getTimeInForce();

    Date getGoodTilCanceledAt();
}
