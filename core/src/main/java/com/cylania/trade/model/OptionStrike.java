// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.Comparator;

/**
 * One strike price of an expiration with its call and put.
 */
public class OptionStrike {
    /**
     * Lower strikes first.
     */
    public static final Comparator<OptionStrike> COMPARATOR = Comparator.comparingDouble(OptionStrike::getStrikePrice);

    private String strikePriceRaw;
    private double strikePrice = Double.NaN;
    private Security callSecurity;
    private Security putSecurity;

    public String getStrikePriceRaw() {
        return strikePriceRaw;
    }

    public void setStrikePriceRaw(String strikePriceRaw) {
        this.strikePriceRaw = strikePriceRaw;
    }

    public double getStrikePrice() {
        return strikePrice;
    }

    public void setStrikePrice(double strikePrice) {
        this.strikePrice = strikePrice;
    }

    public Security getCallSecurity() {
        return callSecurity;
    }

    public void setCallSecurity(Security callSecurity) {
        this.callSecurity = callSecurity;
    }

    public Security getPutSecurity() {
        return putSecurity;
    }

    public void setPutSecurity(Security putSecurity) {
        this.putSecurity = putSecurity;
    }
}
