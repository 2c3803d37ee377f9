// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.orderEntry.util;

import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.OrderEntryLeg;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderStatusLeg;

/**
 * Rules over order entries.
 */
public enum OrderEntryUtil {
    $;

    /**
     * An entry that repeats a placed order: its legs (security, action, ordered quantity), order
     * id and terms.
     */
    public static OrderEntry createFromOrderStatus(OrderStatus orderStatus) {
        OrderEntry orderEntry = new OrderEntry();
        for (OrderStatusLeg leg : orderStatus.getOrderStatusLegs()) {
            orderEntry.getLegs().add(new OrderEntryLeg(leg.getSecurity(), leg.getAction(), leg.getQuantity()));
        }
        orderEntry.setOrderId(orderStatus.getOrderNumber());
        orderEntry.setOrderType(orderStatus.getOrderType());
        orderEntry.setLimitPrice(orderStatus.getLimitPrice());
        orderEntry.setStopTriggerPrice(orderStatus.getStopTriggerPrice());
        orderEntry.setTimeInForce(orderStatus.getTimeInForce());
        orderEntry.setGoodTilCanceledAt(orderStatus.getGoodTilCanceledAt());
        orderEntry.setPriceEffectOverride(orderStatus.getPriceEffectOverride());
        orderEntry.setNotionalValue(orderStatus.getNotionalValue());
        return orderEntry;
    }

    /**
     * No entry, or one without legs.
     */
    public static boolean isEmpty(OrderEntry orderEntry) {
        return null == orderEntry || orderEntry.getLegs().isEmpty();
    }
}
