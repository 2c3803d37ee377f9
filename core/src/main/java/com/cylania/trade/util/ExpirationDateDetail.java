// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util;

import java.util.Date;
import java.util.Objects;

/**
 * An option expiration as both its integer code (yyyymmdd, e.g. 20240119) and its date-time, the
 * time of day already moved to the start (AM settled) or end (PM settled) of trading.
 */
public final class ExpirationDateDetail {
    private final int expirationCode;
    private final Date expirationDate;
    private final boolean amSettled;

    public ExpirationDateDetail(int expirationCode, Date expirationDate, boolean amSettled) {
        this.expirationCode = expirationCode;
        this.expirationDate = expirationDate;
        this.amSettled = amSettled;
    }

    public int getExpirationCode() {
        return expirationCode;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public boolean isAmSettled() {
        return amSettled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExpirationDateDetail)) return false;
        ExpirationDateDetail that = (ExpirationDateDetail) o;
        return expirationCode == that.expirationCode && amSettled == that.amSettled
                && Objects.equals(expirationDate, that.expirationDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(expirationCode, expirationDate, amSettled);
    }

    @Override
    public String toString() {
        return expirationCode + (amSettled ? " AM" : "");
    }
}
