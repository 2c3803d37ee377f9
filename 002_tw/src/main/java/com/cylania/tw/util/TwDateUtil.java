/*
 * Thin wrappers that pass ISO date-time and plain date strings straight to DateTimeUtil, adding no
 * handling of their own.
 */
package com.cylania.tw.util;

import com.cylania.util.DateTimeUtil;

import java.util.Date;

public enum TwDateUtil {
    $;

    public static Date parseIsoDateTime(String isoDateTime) {
        return DateTimeUtil.parseDateTime(isoDateTime);
    }

    public static Date parseDate(String strDate) {
        return DateTimeUtil.parseDate(strDate);
    }
}
