// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * ISO 8601 text for the API: dates ("2024-03-15") are days in the market's time zone, date-times
 * are instants ("2024-03-15T13:30:00Z"). Null gives null both ways.
 */
public final class DateTimeUtil {

    private DateTimeUtil() {
    }

    public static String formatIsoDate(Date date) {
        return null == date ? null : DateTimeFormatter.ISO_LOCAL_DATE.format(date.toInstant().atZone(DateHelper.MARKET_ZONE));
    }

    public static String formatIsoDateTime(Date date) {
        return null == date ? null : DateTimeFormatter.ISO_INSTANT.format(date.toInstant());
    }

    /**
     * The start of the day in the market's time zone.
     */
    public static Date parseDate(String isoDate) {
        return null == isoDate ? null : Date.from(LocalDate.parse(isoDate).atStartOfDay(DateHelper.MARKET_ZONE).toInstant());
    }

    /**
     * Reads a date-time with an offset, e.g. "2024-03-15T09:30:00.000-04:00" or one ending in Z.
     */
    public static Date parseDateTime(String isoDateTime) {
        return null == isoDateTime ? null : Date.from(Instant.from(OffsetDateTime.parse(isoDateTime)));
    }
}
