// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util;

import com.cylania.util.DateHelper;

import java.util.Date;
import java.util.function.Function;

/**
 * Reads expiration date strings. parse gives the day at midnight (in DateHelper's zone);
 * parseToExpirationDateDetail also moves it to the time the option expires.
 */
public enum ExpirationDateFormat {
    YYYYMMDD_DASHED(ExpirationCodeUtil.YYYYMMDD_DASHED),
    YYMMDD(ExpirationCodeUtil.YYMMDD);

    private final ExpirationCodeUtil codeUtil;

    ExpirationDateFormat(ExpirationCodeUtil codeUtil) {
        this.codeUtil = codeUtil;
    }

    public Date parse(String raw) {
        return toDateHelper(codeUtil.parse(raw)).toDate();
    }

    /**
     * AM settled: start of trading time that day; otherwise the end of trading time.
     */
    public ExpirationDateDetail parseToExpirationDateDetail(String raw, boolean isAmSettled) {
        return parseToExpirationDateDetail(raw, isAmSettled, dateHelper -> isAmSettled
                ? dateHelper.setToStartOfTradingTime().toDate()
                : dateHelper.setToEndOfTradingTime().toDate());
    }

    /**
     * The given function turns the expiration day into the moment it expires.
     */
    public ExpirationDateDetail parseToExpirationDateDetail(String raw, boolean isAmSettled,
                                                            Function<DateHelper, Date> toExpirationDate) {
        int code = codeUtil.parse(raw);
        return new ExpirationDateDetail(code, toExpirationDate.apply(toDateHelper(code)), isAmSettled);
    }

    static DateHelper toDateHelper(int code) {
        return DateHelper.withDateTime(ExpirationCodeUtil.getYear(code), ExpirationCodeUtil.getMonth(code),
                ExpirationCodeUtil.getDay(code), 0, 0);
    }
}
