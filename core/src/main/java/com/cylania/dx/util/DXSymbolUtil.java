// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.dx.util;

import com.cylania.trade.model.FuturesOptionSecurity;
import com.cylania.trade.model.FuturesSecurity;
import com.cylania.trade.model.OptionType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.ExpirationCodeUtil;
import com.cylania.trade.util.FuturesContractSymbolUtil;

import java.math.BigDecimal;

/**
 * The symbols of the quote feed. Equities and other underlyings keep their symbol. Equity options
 * are "." + root + yyMMdd + C/P + strike (".AAPL240119C150"); futures contracts carry a two-digit
 * year and their exchange ("/ESZ23:XCME"); futures options are "." + option contract with a
 * two-digit year + C/P + strike and the exchange of their underlying ("./EW4F24C4800:XCME").
 */
public enum DXSymbolUtil {
    INSTANCE;

    public String translate(Security security) {
        switch (security.getAssetType()) {
            case OPTION:
                return "." + security.getRootSymbol() + String.format("%06d", security.getExpirationCode() % 1000000)
                        + optionSuffix(security);
            case FUTURES:
                FuturesSecurity futures = (FuturesSecurity) security;
                return futures.isRootOnly() ? futures.getSymbol()
                        : withExchange(futures.getRootSymbol() + futures.getMonthCode() + twoDigits(futures.getYear()), futures);
            case FUTURES_OPTION:
                FuturesOptionSecurity option = (FuturesOptionSecurity) security;
                String contract = option.getOptionRootSymbol();
                String expirationCode = option.getOptionExpirationCode();
                String product = contract.substring(0, contract.length() - expirationCode.length());
                int year = FuturesContractSymbolUtil.toYear(expirationCode.substring(1),
                        ExpirationCodeUtil.getYear(option.getExpirationCode()));
                Security underlying = option.getUnderlyingSecurity();
                return withExchange("./" + product + expirationCode.charAt(0) + twoDigits(year) + optionSuffix(option),
                        underlying instanceof FuturesSecurity ? (FuturesSecurity) underlying : null);
            default:
                return security.getSymbol();
        }
    }

    private static String optionSuffix(Security option) {
        return (option.getCallOrPut() == OptionType.CALL ? "C" : "P")
                + BigDecimal.valueOf(option.getStrikePrice()).stripTrailingZeros().toPlainString();
    }

    private static String withExchange(String symbol, FuturesSecurity futures) {
        return null == futures || null == futures.getStreamerExchangeCode() ? symbol
                : symbol + ":" + futures.getStreamerExchangeCode();
    }

    private static String twoDigits(int year) {
        return String.format("%02d", year % 100);
    }
}
