/*
 * Immutable corporate event made up of a type and an occurrence date, with an optional description
 * and gross value. The getters are exposed as JavaScript properties, and the gross value is also
 * offered as a plain double.
 */
package com.cylania.tw.model;

import java.math.BigDecimal;
import java.util.Date;

import jsinterop.annotations.JsProperty;

public class TwCorporateEvent {
    private final TwCorporateEventType eventType;
    private final Date occurredDate;
    private final String description;
    private final BigDecimal grossValue;

    public TwCorporateEvent(TwCorporateEventType eventType, Date occurredDate, String description, BigDecimal grossValue) {
        this.eventType = eventType;
        this.occurredDate = occurredDate;
        this.description = description;
        this.grossValue = grossValue;
    }

    /**
     * The short form leaves description and grossValue null.
     */
    public TwCorporateEvent(TwCorporateEventType eventType, Date occurredDate) {
        this.eventType = eventType;
        this.occurredDate = occurredDate;
        this.description = null;
        this.grossValue = null;
    }

    @JsProperty
    public TwCorporateEventType getEventType() {
        return eventType;
    }

    @JsProperty
    public Date getOccurredDate() {
        return occurredDate;
    }

    @JsProperty
    public String getDescription() {
        return description;
    }

    @JsProperty
    public double getGrossValueAsNumber() {
        // A missing gross value reads as 0 here, so use getGrossValue to tell an absent value
        // apart from a real zero. Converting to a double can also round a BigDecimal.
        return grossValue != null ? grossValue.doubleValue() : 0;
    }

    public BigDecimal getGrossValue() {
        return grossValue;
    }
}
