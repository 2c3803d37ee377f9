// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util;

/**
 * Turns a date string into the integer expiration code yyyymmdd, so "2024-01-19" gives 20240119.
 * Codes of the same form sort in date order.
 */
public enum ExpirationCodeUtil {
    /** "yyyy-MM-dd", as in the API's expiration-date fields. */
    YYYYMMDD_DASHED {
        @Override
        public int parse(String raw) {
            return toCode(Integer.parseInt(raw.substring(0, 4)), Integer.parseInt(raw.substring(5, 7)),
                    Integer.parseInt(raw.substring(8, 10)));
        }
    },
    /** "yyMMdd", as in OCC and futures option symbols; the century is 2000. */
    YYMMDD {
        @Override
        public int parse(String raw) {
            return toCode(2000 + Integer.parseInt(raw.substring(0, 2)), Integer.parseInt(raw.substring(2, 4)),
                    Integer.parseInt(raw.substring(4, 6)));
        }
    };

    /**
     * Throws on a null or malformed string.
     */
    public abstract int parse(String raw);

    public static int toCode(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    public static int getYear(int code) {
        return code / 10000;
    }

    public static int getMonth(int code) {
        return code / 100 % 100;
    }

    public static int getDay(int code) {
        return code % 100;
    }
}
