/*
 * Lists the communication groups, each tied to a text label, and turns a label back into its
 * constant.
 */
package com.cylania.tw.model;

import java.util.HashMap;
import java.util.Map;

public enum TwCommunicationGroup {
    
    Account("Account Communications"),
    Cash("Cash Communications"),
    Firm("Firm Communications"),
    Margin("Margin Communications"),
    Tax("Tax Communications"),
    Trade("Trade Communications"),
    Marketing("Marketing Communications"),
    Referral("Referral Communications"),
    Custom("Custom Communications"),
    OrderFill("Order Fill Notifications");
    
    /**
     * Filled once in the static block from every constant's label and only read after that.
     */
    private static final Map<String, TwCommunicationGroup> LOOKUP = new HashMap<>();
    
    static {
        for (TwCommunicationGroup tcg : values()) {
            LOOKUP.put(tcg.value, tcg);
        }
    }
    
    private final String value;
    
    TwCommunicationGroup(final String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
    
    /**
     * Matches the whole label exactly, e.g. "Tax Communications" gives Tax; an unknown label or
     * null gives null.
     */
    public static TwCommunicationGroup parse(final String value) {
        return LOOKUP.get(value);
    }
}
