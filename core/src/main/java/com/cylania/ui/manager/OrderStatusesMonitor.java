// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.manager;

import com.cylania.boule.Event;
import com.cylania.boule.Key;
import com.cylania.boule.Observer;
import com.cylania.boule.ObserverRegistry;
import com.cylania.trade.model.OrderStatus;

import javax.inject.Inject;

import dagger.Reusable;
import tasty.common.Quantity;

/**
 * Tells observers about order status changes as they come in (streamer pushes and refreshes), for
 * notices such as "order filled".
 */
@Reusable
public class OrderStatusesMonitor {
    public enum Type implements Key {
        /** An order changed; the event carries the newly filled quantity. */
        orderStatusChanged,
        /** An order is pending while the streamer is down. */
        orderPending
    }

    /**
     * An order status change.
     */
    public static class OrderStatusEvent extends Event {
        private final OrderStatus orderStatus;
        private final boolean conditionalOrder;
        private final Quantity fillSize;

        public OrderStatusEvent(Object source, Type type, OrderStatus orderStatus, boolean conditionalOrder,
                                Quantity fillSize) {
            super(source, type);
            this.orderStatus = orderStatus;
            this.conditionalOrder = conditionalOrder;
            this.fillSize = fillSize;
        }

        public OrderStatus getOrderStatus() {
            return orderStatus;
        }

        public boolean isConditionalOrder() {
            return conditionalOrder;
        }

        /**
         * The quantity filled since the last change of this order.
         */
        public Quantity getFillSize() {
            return fillSize;
        }
    }

    private final ObserverRegistry<OrderStatusEvent> observerRegistry = new ObserverRegistry<>("OrderStatusesMonitor");

    @Inject
    public OrderStatusesMonitor() {
    }

    public Observer<OrderStatusEvent> addObserver(Type type, Observer<OrderStatusEvent> observer) {
        return observerRegistry.add(type, observer);
    }

    public void removeObserver(Type type, Observer<OrderStatusEvent> observer) {
        observerRegistry.remove(type, observer);
    }

    public void triggerEvent(OrderStatus orderStatus, Quantity fillSize) {
        triggerEvent(orderStatus, orderStatus.isConditionalOrder(), fillSize);
    }

    public void triggerEvent(OrderStatus orderStatus, boolean conditionalOrder, Quantity fillSize) {
        observerRegistry.trigger(new OrderStatusEvent(this, Type.orderStatusChanged, orderStatus,
                conditionalOrder, fillSize));
    }

    public void notifyOfPending(OrderStatus orderStatus) {
        observerRegistry.trigger(new OrderStatusEvent(this, Type.orderPending, orderStatus,
                orderStatus.isConditionalOrder(), null));
    }
}
