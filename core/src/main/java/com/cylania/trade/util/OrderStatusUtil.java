// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util;

import com.cylania.trade.model.OrderFill;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderStatusLeg;

import java.util.Date;

/**
 * Rules over order statuses.
 */
public enum OrderStatusUtil {
    $;

    /**
     * When the order's current state began: the last fill of a filled order, the cancel time of a
     * canceled one, the last update of any other ended order, the receive time of a live one.
     * Falls back to the receive time when that moment is not known.
     */
    public static Date determineTimestampAt(OrderStatus orderStatus) {
        Date timestamp = null;
        switch (orderStatus.getState()) {
            case FILLED:
                for (OrderStatusLeg leg : orderStatus.getOrderStatusLegs()) {
                    for (OrderFill fill : leg.getFills()) {
                        Date filledAt = fill.getExecutionReportedDateTime();
                        if (null != filledAt && (null == timestamp || filledAt.after(timestamp))) {
                            timestamp = filledAt;
                        }
                    }
                }
                break;
            case CANCELED:
                timestamp = orderStatus.getCanceledAt();
                break;
            case REJECTED:
            case EXPIRED:
            case REMOVED:
            case PARTIALLY_REMOVED:
                timestamp = 0 == orderStatus.getUpdatedAt() ? null : new Date(orderStatus.getUpdatedAt());
                break;
            default:
                break;
        }
        return null == timestamp ? orderStatus.getReceivedAt() : timestamp;
    }
}
