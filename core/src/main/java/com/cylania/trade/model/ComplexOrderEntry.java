// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.util.RequestState;

import java.util.ArrayList;
import java.util.List;

/**
 * A complex order being entered: an optional trigger order and the orders it groups. The id is
 * the server's once placed.
 */
public class ComplexOrderEntry extends RequestState {
    /**
     * Callers add orders through getOrders, since nothing else fills this list; being a plain
     * list, it keeps an order added twice, unlike the map keyed by order number in
     * ComplexOrderStatus.
     */
    private final List<OrderEntry> orders = new ArrayList<>();
    private String id;
    private ComplexOrderType type;
    private OrderEntry triggerOrder;
    /**
     * NaN means no threshold has been set; test it with Double.isNaN, because a comparison with ==
     * is false even for NaN itself.
     */
    private double ratioPriceThreshold = Double.NaN;
    private boolean ratioPriceIsThresholdBasedOnNotional;
    /**
     * Null until set, as are type, id and triggerOrder.
     */
    private ConditionalOrderComparator ratioPriceComparator;

    /**
     * The live list, not a copy, so changes made through it change this entry.
     */
    public List<OrderEntry> getOrders() {
        return orders;
    }

    /**
     * True once a trigger order is set; setTriggerOrder(null) makes it false again.
     */
    public boolean hasTriggerOrder() {
        return null != triggerOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ComplexOrderType getType() {
        return type;
    }

    public void setType(ComplexOrderType type) {
        this.type = type;
    }

    public OrderEntry getTriggerOrder() {
        return triggerOrder;
    }

    public void setTriggerOrder(OrderEntry triggerOrder) {
        this.triggerOrder = triggerOrder;
    }

    public double getRatioPriceThreshold() {
        return ratioPriceThreshold;
    }

    public void setRatioPriceThreshold(double ratioPriceThreshold) {
        this.ratioPriceThreshold = ratioPriceThreshold;
    }

    /**
     * False unless set.
     */
    public boolean getRatioPriceIsThresholdBasedOnNotional() {
        return ratioPriceIsThresholdBasedOnNotional;
    }

    public void setRatioPriceIsThresholdBasedOnNotional(boolean ratioPriceIsThresholdBasedOnNotional) {
        this.ratioPriceIsThresholdBasedOnNotional = ratioPriceIsThresholdBasedOnNotional;
    }

    public ConditionalOrderComparator getRatioPriceComparator() {
        return ratioPriceComparator;
    }

    public void setRatioPriceComparator(ConditionalOrderComparator ratioPriceComparator) {
        this.ratioPriceComparator = ratioPriceComparator;
    }
}
