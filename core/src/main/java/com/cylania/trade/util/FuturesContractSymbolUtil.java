// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util;

import com.cylania.trade.model.FuturesSecurity;
import com.cylania.util.DateHelper;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Futures contract symbols: "/" + product code + month code + year, e.g. "/ESZ3" or "/VXJ19" (root
 * "/VX", month J = April, 2019). The root symbol keeps the slash.
 */
public enum FuturesContractSymbolUtil {
    $;

    public static final String MONTH_CODES = "FGHJKMNQUVXZ";
    /** Prefix of event-contract product codes; the rest is the product they are written on. */
    static final String EVENT_CONTRACT_PREFIX = "/EC";

    private static final Pattern CONTRACT = Pattern.compile("^(/[A-Z0-9]+?)([" + MONTH_CODES + "])(\\d{1,2})$");

    /**
     * Null when the symbol is not a full contract symbol (a bare root such as "/ES" included).
     */
    public static FuturesSecurity parseFuturesContract(String symbol, Date now) {
        return parseFuturesContractWithStreamerCode(symbol, now, null);
    }

    /**
     * A one-digit year is read as the year with that last digit that is not more than two years
     * before now ("/ESZ3" in 2024 is 2023, "/ESH0" in 2029 is 2030); two digits are 20yy. The
     * expiration date given to the security is the first day of the contract month.
     */
    public static FuturesSecurity parseFuturesContractWithStreamerCode(String symbol, Date now, String streamerExchangeCode) {
        if (null == symbol) {
            return null;
        }
        Matcher m = CONTRACT.matcher(symbol);
        if (!m.matches()) {
            return null;
        }
        String monthCode = m.group(2);
        int year = toYear(m.group(3), DateHelper.withDate(now).getYear());
        Date expirationDate = DateHelper.withDateTime(year, toMonth(monthCode), 1, 0, 0).toDate();
        return FuturesSecurity.fullContract(symbol, m.group(1), expirationDate, monthCode, year, streamerExchangeCode);
    }

    /**
     * An event contract ("/EC" + product) stands on the contract of that product with the same
     * month and year; any other contract is its own underlying.
     */
    public static FuturesSecurity extractTrueUnderlyingSecurity(FuturesSecurity security, Date now, String streamerExchangeCode) {
        String root = security.getRootSymbol();
        if (null == root || !root.startsWith(EVENT_CONTRACT_PREFIX) || root.length() == EVENT_CONTRACT_PREFIX.length()) {
            return security;
        }
        String underlyingSymbol = "/" + security.getSymbol().substring(EVENT_CONTRACT_PREFIX.length());
        FuturesSecurity underlying = parseFuturesContractWithStreamerCode(underlyingSymbol, now, streamerExchangeCode);
        return null == underlying ? security : underlying;
    }

    /**
     * "F" is 1 (January) through "Z" 12 (December); -1 for anything else.
     */
    public static int toMonth(String monthCode) {
        int index = null == monthCode || monthCode.length() != 1 ? -1 : MONTH_CODES.indexOf(monthCode.charAt(0));
        return index < 0 ? -1 : index + 1;
    }

    /**
     * The full year of a one- or two-digit contract year, read as parseFuturesContract reads it.
     */
    public static int toYear(String digits, int currentYear) {
        int value = Integer.parseInt(digits);
        if (digits.length() == 2) {
            return 2000 + value;
        }
        int year = currentYear - currentYear % 10 + value;
        return year < currentYear - 2 ? year + 10 : year;
    }
}
