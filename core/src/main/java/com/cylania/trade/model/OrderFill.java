// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.util.KeyAccessor;

import java.util.Date;

import tasty.common.Quantity;

/**
 * One execution of an order leg, keyed by its fill id.
 */
public class OrderFill {

    /**
     * Gives keyed collections the fill id as the key of each fill.
     */
    public static final KeyAccessor<String, OrderFill> KEY_ACCESSOR = new KeyAccessor<String, OrderFill>() {
        @Override
        public String get(OrderFill object) {
            return object.getFillId();
        }

        @Override
        public void set(OrderFill object, String value) {
            // Changing the key is refused because fillId is final and fixed when the fill is
            // built.
            throw new UnsupportedOperationException();
        }
    };

    private final String fillId;
    /**
     * NaN until the fill price is set. quantity and executionReportedDateTime likewise stay null
     * until set.
     */
    private double price = Double.NaN;
    private Quantity quantity;
    private Date executionReportedDateTime;

    /**
     * The fill id is the fill's identity and cannot change after construction.
     */
    public OrderFill(String fillId) {
        this.fillId = fillId;
    }

    public String getFillId() {
        return fillId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        this.quantity = quantity;
    }

    public Date getExecutionReportedDateTime() {
        return executionReportedDateTime;
    }

    public void setExecutionReportedDateTime(Date executionReportedDateTime) {
        this.executionReportedDateTime = executionReportedDateTime;
    }
}
