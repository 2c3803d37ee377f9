// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats for display, in this machine's time zone.
 */
public enum DateFormatter {
    /** e.g. "Mar 5, 2024" */
    SHORT_MONTH_DAY_YEAR("MMM d, yyyy");

    private final DateTimeFormatter formatter;

    DateFormatter(String pattern) {
        formatter = DateTimeFormatter.ofPattern(pattern, Locale.US);
    }

    public String format(Date date) {
        return formatter.format(date.toInstant().atZone(ZoneId.systemDefault()));
    }
}
