// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.model;

import com.cylania.trade.model.Security;
import com.cylania.util.RequestState;

import java.util.Date;

/**
 * An alert that triggers when a quote field of a security crosses a threshold, e.g. Last
 * GreaterThan 150. It is loaded and saved as a request state.
 */
public class QuoteAlert extends RequestState {
    public enum Operator { GreaterThan, LessThan }

    public enum TriggerType { Last, Bid, Ask, IV }

    private String id;
    private Security security;
    private TriggerType field;
    private Operator operator;
    private String threshold;
    private double thresholdNumeric = Double.NaN;
    private Date createdAt;
    private Date triggeredAt;
    private Date dismissedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Security getSecurity() {
        return security;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }

    public TriggerType getField() {
        return field;
    }

    public void setField(TriggerType field) {
        this.field = field;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    /**
     * The threshold as entered.
     */
    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    /**
     * The threshold as a number; NaN when there is none.
     */
    public double getThresholdNumeric() {
        return thresholdNumeric;
    }

    public void setThresholdNumeric(double thresholdNumeric) {
        this.thresholdNumeric = thresholdNumeric;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getTriggeredAt() {
        return triggeredAt;
    }

    public void setTriggeredAt(Date triggeredAt) {
        this.triggeredAt = triggeredAt;
    }

    public Date getDismissedAt() {
        return dismissedAt;
    }

    public void setDismissedAt(Date dismissedAt) {
        this.dismissedAt = dismissedAt;
    }
}
