// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.orderEntry.util;

import com.cylania.model.ErrorDetailMessage;
import com.cylania.orderEntry.model.PreflightResult;
import com.cylania.trade.model.ActionSecurityEntry;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.OrderType;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;

import java.util.List;
import java.util.Map;

/**
 * Checks of an order against the quotes of its legs, run once the server's dry run is done. They
 * add warnings and leave the result's state as it is.
 */
public enum OrderPreflightUtil {
    $;

    public static final String NO_QUOTE = "quote_unavailable";
    public static final String FAR_FROM_MID = "limit_price_far_from_mid";
    /** A limit price more than this fraction away from the mid price is warned about. */
    static final double MAX_DISTANCE_FROM_MID = 0.1;

    /**
     * Warns of each leg without a bid and an ask, and, when every leg is quoted, of a limit price
     * more than 10% away from the order's mid price: the sum of the legs' mids, bought legs
     * positive and sold legs negative, each times its quantity over the smallest leg quantity.
     * For example buying 1 at mid 2.00 and selling 1 at mid 0.50 has a mid of 1.50.
     */
    public static void runChecks(PreflightResult result, OrderEntry orderEntry, Map<Security, Quote> quoteMap) {
        List<? extends ActionSecurityEntry> legs = orderEntry.getEntryLegs();
        double unit = Double.POSITIVE_INFINITY;
        for (ActionSecurityEntry leg : legs) {
            unit = Math.min(unit, leg.getQuantity().toDouble());
        }
        double mid = 0;
        boolean quoted = true;
        for (ActionSecurityEntry leg : legs) {
            Quote quote = null == quoteMap ? null : quoteMap.get(leg.getSecurity());
            if (null == quote || Double.isNaN(quote.getBid()) || Double.isNaN(quote.getAsk())) {
                result.addWarningDetailMessage(new ErrorDetailMessage(NO_QUOTE, "No quote for " + leg.getSymbol()));
                quoted = false;
            } else {
                mid += (leg.isDebit() ? 1 : -1) * (quote.getBid() + quote.getAsk()) / 2 * leg.getQuantity().toDouble() / unit;
            }
        }
        double limit = orderEntry.getLimitPrice();
        if (quoted && OrderType.LIMIT_LIKE.contains(orderEntry.getOrderType()) && !Double.isNaN(limit) && mid != 0
                && Math.abs(Math.abs(limit) - Math.abs(mid)) > MAX_DISTANCE_FROM_MID * Math.abs(mid)) {
            result.addWarningDetailMessage(new ErrorDetailMessage(FAR_FROM_MID,
                    String.format("Limit price %.2f is far from the mid price %.2f", Math.abs(limit), Math.abs(mid))));
        }
    }
}
