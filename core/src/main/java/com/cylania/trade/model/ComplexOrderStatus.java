// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.boule.BouleArray;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;
import com.cylania.util.RequestState;

import java.util.function.Consumer;

/**
 * The status of a complex order (OCO, OTO, OTOCO, pairs): its optional trigger order and the
 * orders it groups, with the ratio-price condition of pairs orders.
 */
public class ComplexOrderStatus extends RequestState {

    public static final KeyAccessor<String, ComplexOrderStatus> KEY_ACCESSOR = new KeyAccessor<String, ComplexOrderStatus>() {
        @Override
        public String get(ComplexOrderStatus object) {
            return object.getId();
        }

        @Override
        public void set(ComplexOrderStatus object, String value) {
            throw new UnsupportedOperationException();
        }
    };

    private final Account account;
    private final String id;
    /**
     * Keyed by order number, so adding an order again replaces it instead of repeating it.
     */
    private final ArrayProxyMap<String, OrderStatus> orders =
            new ArrayProxyMap<>(OrderStatus.class, OrderStatus.KEY_ACCESSOR, ArrayProxyMap.noCreator());
    private ComplexOrderType type;
    private OrderStatus triggerOrder;
    private boolean ratioPriceIsThresholdBasedOnNotional;
    private double ratioPriceThreshold = Double.NaN;
    private ConditionalOrderComparator ratioPriceComparator;

    public ComplexOrderStatus(Account account, String id) {
        this.account = account;
        this.id = id;
    }

    public Account getAccount() {
        return account;
    }

    public String getId() {
        return id;
    }

    public BouleArray<OrderStatus> getOrders() {
        return orders;
    }

    /**
     * Calls action for the trigger order, if any, and then for each order.
     */
    public void forEachNestedOrder(Consumer<OrderStatus> action) {
        if (null != triggerOrder) {
            action.accept(triggerOrder);
        }
        orders.forEach(action);
    }

    public ComplexOrderType getType() {
        return type;
    }

    public void setType(ComplexOrderType type) {
        this.type = type;
    }

    public OrderStatus getTriggerOrder() {
        return triggerOrder;
    }

    public void setTriggerOrder(OrderStatus triggerOrder) {
        this.triggerOrder = triggerOrder;
    }

    public boolean getRatioPriceIsThresholdBasedOnNotional() {
        return ratioPriceIsThresholdBasedOnNotional;
    }

    public void setRatioPriceIsThresholdBasedOnNotional(boolean ratioPriceIsThresholdBasedOnNotional) {
        this.ratioPriceIsThresholdBasedOnNotional = ratioPriceIsThresholdBasedOnNotional;
    }

    public double getRatioPriceThreshold() {
        return ratioPriceThreshold;
    }

    public void setRatioPriceThreshold(double ratioPriceThreshold) {
        this.ratioPriceThreshold = ratioPriceThreshold;
    }

    public ConditionalOrderComparator getRatioPriceComparator() {
        return ratioPriceComparator;
    }

    public void setRatioPriceComparator(ConditionalOrderComparator ratioPriceComparator) {
        this.ratioPriceComparator = ratioPriceComparator;
    }
}
