// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.orderEntry.manager;

import com.cylania.boule.BouleBooleanProperty;
import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleProperty;
import com.cylania.boule.Key;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.SecurityEntry;
import com.cylania.util.RequestState;

import javax.inject.Inject;

import dagger.Reusable;
import tasty.common.Quantity;

/**
 * The order being entered, and the order it replaces when an existing order is being edited.
 */
@Reusable
public class OrderEntryManager extends BouleObject {
    public enum Property implements Key {
        orderEntry,
        isEditOrder
    }

    private final BouleProperty<OrderEntry> orderEntry = new BouleProperty<>(this, Property.orderEntry);
    private final BouleBooleanProperty isEditOrder = new BouleBooleanProperty(this, Property.isEditOrder);
    private OrderStatus editOrderStatus;

    @Inject
    public OrderEntryManager() {
    }

    /**
     * Checks that need no server: the order has legs, and every leg a quantity above zero. The
     * first failure is set on the request state; a valid order leaves it untouched.
     */
    public static void doLocalValidationChecks(RequestState rs, OrderEntry orderEntry) {
        if (null == orderEntry || orderEntry.getEntryLegs().isEmpty()) {
            rs.setErrorMessage("Order has no legs");
            return;
        }
        for (SecurityEntry leg : orderEntry.getEntryLegs()) {
            Quantity quantity = leg.getQuantity();
            if (null == quantity || !quantity.isGreaterThan(Quantity.ZERO)) {
                rs.setErrorMessage("Quantity must be greater than zero");
                return;
            }
        }
    }

    public OrderEntry getOrderEntry() {
        return orderEntry.get();
    }

    public void setOrderEntry(OrderEntry orderEntry) {
        this.orderEntry.set(orderEntry);
    }

    public ReadOnlyProperty<OrderEntry> orderEntryProperty() {
        return orderEntry.getReadOnlyProperty();
    }

    /**
     * The order being replaced, or null when a new order is entered.
     */
    public OrderStatus getEditOrderStatus() {
        return editOrderStatus;
    }

    public void setEditOrderStatus(OrderStatus editOrderStatus) {
        this.editOrderStatus = editOrderStatus;
        isEditOrder.setValue(null != editOrderStatus);
    }

    public boolean isEditOrder() {
        return isEditOrder.getValue();
    }
}
