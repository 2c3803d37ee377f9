/*
 * Classifies a session token by its trailing suffix, "+C" or "+E"; a null token matches neither.
 */
package com.cylania.tw.util;

public enum TwSessionUtil {
    $;

    public static boolean isCustomer(String token) {
        return null != token && token.endsWith("+C");
    }

    public static boolean isEmployee(String token) {
        return null != token && token.endsWith("+E");
    }
}
