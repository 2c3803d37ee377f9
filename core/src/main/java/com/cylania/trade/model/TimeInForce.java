// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * How long an order stays working. OTHER stands for any value the app does not know.
 */
public enum TimeInForce {
    DAY("Day"), GTC("GTC"), GTC_EXT("GTC Ext"), GTD("GTD"), EXT("Ext"), EXTO("Ext Overnight"),
    GTC_EXTO("GTC Ext Overnight"), IOC("IOC"), OTHER(null);

    private final String code;

    TimeInForce(String code) {
        this.code = code;
    }

    /**
     * Reads the server form, for example "GTC Ext"; null gives null and unknown text gives OTHER.
     */
    public static TimeInForce parse(String value) {
        if (null == value) {
            return null;
        }
        for (TimeInForce timeInForce : values()) {
            if (value.equals(timeInForce.code)) {
                return timeInForce;
            }
        }
        return OTHER;
    }

    /**
     * The server form of a value; null and OTHER give null.
     */
    public static String toString(TimeInForce timeInForce) {
        return null == timeInForce ? null : timeInForce.code;
    }
}
