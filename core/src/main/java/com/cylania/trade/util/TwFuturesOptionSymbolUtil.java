// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util;

import com.cylania.trade.model.FuturesOptionSecurity;
import com.cylania.trade.model.FuturesSecurity;
import com.cylania.trade.model.OptionType;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Futures option symbols: "." + underlying contract + " " + option contract + " " + yyMMdd + C/P +
 * strike, e.g. "./ESH4 EW4F4 240119C4800". The option contract "EW4F4" is the option product "EW4"
 * plus its expiration code "F4" (month code and year).
 */
public enum TwFuturesOptionSymbolUtil {
    $;

    private static final Pattern SYMBOL = Pattern.compile("^\\.(/\\S+) +(\\S+) +(\\d{6})([CP])(\\d+(?:\\.\\d+)?)$");
    private static final Pattern EXPIRATION_CODE = Pattern.compile("[" + FuturesContractSymbolUtil.MONTH_CODES + "]\\d{1,2}$");

    /**
     * "/ESH4" and "EW4F4" give "./ESH4 EW4F4", the part of the option symbols before the date.
     */
    public static String buildRootSymbol(String underlyingSymbol, String optionContractSymbol) {
        return "." + underlyingSymbol + " " + optionContractSymbol;
    }

    /**
     * "EW4F4" gives "F4"; null when the contract symbol does not end in a month code and year.
     */
    public static String extractOptionExpirationCode(String optionContractSymbol) {
        if (null == optionContractSymbol) {
            return null;
        }
        Matcher m = EXPIRATION_CODE.matcher(optionContractSymbol);
        return m.find() ? m.group() : null;
    }

    /**
     * "EW4F4" gives the option product "EW4".
     */
    public static String extractOptionProductCode(String optionContractSymbol) {
        String expirationCode = extractOptionExpirationCode(optionContractSymbol);
        return null == expirationCode ? optionContractSymbol
                : optionContractSymbol.substring(0, optionContractSymbol.length() - expirationCode.length());
    }

    /**
     * Null when the symbol is not in the form above. The expiration time comes from
     * FuturesOptionUtil for the option product.
     */
    public static FuturesOptionSecurity parse(String symbol, Date now) {
        Matcher m = null == symbol ? null : SYMBOL.matcher(symbol);
        if (null == m || !m.matches()) {
            return null;
        }
        FuturesSecurity underlying = FuturesContractSymbolUtil.parseFuturesContract(m.group(1), now);
        String contract = m.group(2);
        return FuturesOptionSecurity.build(symbol)
                .setOptionRootSymbol(contract)
                .setOptionExpirationCode(extractOptionExpirationCode(contract))
                .setExpirationCode(ExpirationCodeUtil.YYMMDD.parse(m.group(3)))
                .setUnderlyingSecurity(null == underlying ? FuturesSecurity.rootOnly(m.group(1)) : underlying)
                .setStrikePrice(Double.parseDouble(m.group(5)))
                .setCallOrPut("C".equals(m.group(4)) ? OptionType.CALL : OptionType.PUT)
                .setExpirationDate(FuturesOptionUtil.toExpirationDate(extractOptionProductCode(contract),
                        ExpirationDateFormat.YYMMDD.parse(m.group(3))))
                .setRootSymbol(buildRootSymbol(m.group(1), contract))
                .toFuturesOptionSecurity();
    }
}
