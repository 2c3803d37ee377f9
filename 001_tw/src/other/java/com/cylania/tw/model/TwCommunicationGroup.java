/*
 * Lists communication categories, each with the display text that identifies it, and resolves that
 * text back to a constant through a lookup map.
 */
package com.cylania.tw.model;

import java.util.HashMap;
import java.util.Map;

public enum TwCommunicationGroup {
    Account("Account Communications"),
    Acquisition("Acquisition Communications"),
    Cash("Cash Communications"),
    Educational("Educational Communications"),
    Engagement("Engagement Communications"),
    Firm("Firm Communications"),
    ReferralProgram("Referral Program Communications"),
    Promotional("Promotional Communications"),
    Lifecycle("Lifecycle Communications"),
    Margin("Margin Communications"),
    Tax("Tax Communications"),
    Trade("Trade Communications"),
    Marketing("Marketing Communications"),
    Referral("Referral Communications"),
    Custom("Custom Communications"),
    Retention("Retention Communications"),
    OrderFill("Order Fill Notifications");

    private final String value;

    TwCommunicationGroup(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Filled once from all constants when the class loads; keys are the display texts, not the
     * constant names.
     */
    private static final Map<String, TwCommunicationGroup> LOOKUP = new HashMap<>();
    static {
        for (TwCommunicationGroup group : TwCommunicationGroup.values()) {
            LOOKUP.put(group.getValue(), group);
        }
    }

    /**
     * Exact text match: "Order Fill Notifications" gives OrderFill, while "OrderFill" or any
     * unknown text gives null.
     */
    public static TwCommunicationGroup parse(String value) {
        return LOOKUP.get(value);
    }
}
