// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;

import tasty.common.Quantity;

/**
 * One leg of an order status: its security, action, ordered and remaining quantity, and its
 * fills keyed by fill id.
 */
public class OrderStatusLeg extends ActionSecurityEntry {

    public static final KeyAccessor<Security, OrderStatusLeg> KEY_ACCESSOR = new KeyAccessor<Security, OrderStatusLeg>() {
        @Override
        public Security get(OrderStatusLeg object) {
            return object.getSecurity();
        }

        @Override
        public void set(OrderStatusLeg object, Security value) {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Shares per contract of an equity option.
     */
    private static final int OPTION_MULTIPLIER = 100;

    private final Security security;
    private final ArrayProxyMap<String, OrderFill> fills =
            new ArrayProxyMap<>(OrderFill.class, OrderFill.KEY_ACCESSOR, OrderFill::new);
    private String orderId;
    private String actionRaw;
    private Action action;
    private Quantity quantity;
    private Quantity remainingQuantity;

    public OrderStatusLeg(Security security) {
        this.security = security;
    }

    @Override
    public Security getSecurity() {
        return security;
    }

    public ArrayProxyMap<String, OrderFill> getFills() {
        return fills;
    }

    /**
     * Quantity minus remaining quantity; ZERO while either is unknown.
     */
    public Quantity getFilledQuantity() {
        if (null == quantity || null == remainingQuantity) {
            return Quantity.ZERO;
        }
        return quantity.subtract(remainingQuantity);
    }

    /**
     * Units of the underlying per unit of the leg: 100 for an equity option, 1 otherwise.
     */
    public int getMultiplier() {
        return security.getAssetType().isOption() ? OPTION_MULTIPLIER : 1;
    }

    public boolean isFutures() {
        return security.getAssetType().isFutures();
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getActionRaw() {
        return actionRaw;
    }

    public void setActionRaw(String actionRaw) {
        this.actionRaw = actionRaw;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        this.quantity = quantity;
    }

    public Quantity getRemainingQuantity() {
        return remainingQuantity;
    }

    public void setRemainingQuantity(Quantity remainingQuantity) {
        this.remainingQuantity = remainingQuantity;
    }
}
