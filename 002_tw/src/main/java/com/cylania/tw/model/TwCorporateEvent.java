/*
 * Immutable record of one corporate event: its type, the date it occurred, a description and a
 * gross value, all set in the constructor and exposed through getters.
 */
package com.cylania.tw.model;

import java.math.BigDecimal;
import java.util.Date;

public class TwCorporateEvent {
    
    private final TwCorporateEventType eventType;
    private final Date occurredDate;
    private final String description;
    /**
     * Stored as given; this class applies no rounding or sign rule to it.
     */
    private final BigDecimal grossValue;
    
    public TwCorporateEvent(final TwCorporateEventType eventType, final Date occurredDate, final String description, final BigDecimal grossValue) {
        this.eventType = eventType;
        this.occurredDate = occurredDate;
        this.description = description;
        this.grossValue = grossValue;
    }
    
    public TwCorporateEventType getEventType() {
        return this.eventType;
    }
    
    public Date getOccurredDate() {
        return this.occurredDate;
    }
    
    public String getDescription() {
        return this.description;
    }
    
    public BigDecimal getGrossValue() {
        return this.grossValue;
    }
}
