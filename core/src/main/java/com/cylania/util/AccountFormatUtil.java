// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

public final class AccountFormatUtil {

    private AccountFormatUtil() {
    }

    /**
     * The last count characters of accountNumber (all of a shorter one).
     */
    public static String getLastDigits(String accountNumber, int count) {
        if (null == accountNumber || accountNumber.length() <= count) {
            return accountNumber;
        }
        return accountNumber.substring(accountNumber.length() - count);
    }
}
