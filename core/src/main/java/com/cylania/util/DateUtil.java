// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import java.time.ZoneId;
import java.util.Date;

/**
 * Date comparisons; days are those of this machine's time zone.
 */
public final class DateUtil {

    private DateUtil() {
    }

    public static boolean isSameDay(Date first, Date second) {
        ZoneId zone = ZoneId.systemDefault();
        return first.toInstant().atZone(zone).toLocalDate().equals(second.toInstant().atZone(zone).toLocalDate());
    }

    /**
     * Whether both fall in the same second (both null counts as equal).
     */
    public static boolean isEqualWithinTheSecond(Date first, Date second) {
        if (null == first || null == second) {
            return first == second;
        }
        return Math.floorDiv(first.getTime(), 1000) == Math.floorDiv(second.getTime(), 1000);
    }
}
