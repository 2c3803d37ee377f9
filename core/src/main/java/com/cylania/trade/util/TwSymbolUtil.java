// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util;

import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.FuturesSecurity;
import com.cylania.trade.model.OptionChainType;
import com.cylania.trade.model.OptionType;
import com.cylania.trade.model.Security;

import java.util.Date;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts between the server's symbols and instrument types and securities. Symbol forms:
 * equities and indices as is ("AAPL", "BRK/B"); equity options in OCC form, the root padded to
 * six characters ("AAPL  240119C00150000", strike times 1000 in eight digits); futures "/ESZ3"
 * (FuturesContractSymbolUtil); futures options "./ESH4 EW4F4 240119C4800"
 * (TwFuturesOptionSymbolUtil); crypto "BTC/USD".
 */
public enum TwSymbolUtil {
    INSTANCE;

    private static final Pattern OCC = Pattern.compile("^([A-Z0-9]{1,6}) *(\\d{6})([CP])(\\d{8})$");
    private static final Pattern CRYPTO = Pattern.compile("^[A-Z0-9]+/USD$");
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /** Server instrument types and the asset types they stand for, pair by pair. */
    private static final String[] INSTRUMENT_TYPES = {"Equity", "Index", "Equity Option", "Future", "Future Option",
            "Cryptocurrency", "Currency Pair", "Bond", "Fixed Income Security"};
    private static final AssetType[] ASSET_TYPES = {AssetType.STOCK, AssetType.INDEX, AssetType.OPTION, AssetType.FUTURES,
            AssetType.FUTURES_OPTION, AssetType.CRYPTO, AssetType.CURRENCY_PAIR, AssetType.BOND, AssetType.FIXED_INCOME};

    /**
     * Recognises the symbol by its form. A null or blank symbol, or a "./" or OCC-like symbol that
     * does not parse, gives an UNKNOWN security; a bare futures root ("/ES") gives a root-only
     * futures security.
     */
    public Security parse(String symbol) {
        if (null == symbol || symbol.trim().isEmpty()) {
            return Security.build(symbol, AssetType.UNKNOWN).toSecurity();
        }
        if (symbol.startsWith("./")) {
            Security option = TwFuturesOptionSymbolUtil.parse(symbol, new Date());
            return null == option ? Security.build(symbol, AssetType.UNKNOWN).toSecurity() : option;
        }
        if (symbol.startsWith("/")) {
            FuturesSecurity futures = FuturesContractSymbolUtil.parseFuturesContract(symbol, new Date());
            return null == futures ? FuturesSecurity.rootOnly(symbol) : futures;
        }
        Matcher occ = OCC.matcher(symbol);
        if (occ.matches()) {
            int code = ExpirationCodeUtil.YYMMDD.parse(occ.group(2));
            return parseOcc(symbol, occ, ExpirationDateFormat.toDateHelper(code).setToEndOfTradingTime().toDate(), false);
        }
        if (symbol.contains(" ")) {
            return Security.build(symbol, AssetType.UNKNOWN).toSecurity();
        }
        if (CRYPTO.matcher(symbol).matches()) {
            return Security.underlying(symbol, AssetType.CRYPTO, null);
        }
        return Security.stock(symbol);
    }

    /**
     * An OCC option symbol from an option chain, given the expiration's date-time. Anything else is
     * parsed as by parse, so its asset type is not OPTION.
     */
    public Security parseOption(String symbol, Date expirationDate) {
        Matcher occ = null == symbol ? null : OCC.matcher(symbol);
        return null != occ && occ.matches() ? parseOcc(symbol, occ, expirationDate, false) : parse(symbol);
    }

    public Security parseOption(String symbol, ExpirationDateDetail expirationDateDetail) {
        Matcher occ = null == symbol ? null : OCC.matcher(symbol);
        return null != occ && occ.matches()
                ? parseOcc(symbol, occ, expirationDateDetail.getExpirationDate(), expirationDateDetail.isAmSettled())
                : parse(symbol);
    }

    /**
     * The root's trailing digit names a non-standard (1-6) or mini (7-9) chain, and the
     * underlying is the root without it ("AAPL1" is on "AAPL").
     */
    private static Security parseOcc(String symbol, Matcher occ, Date expirationDate, boolean amSettled) {
        String root = occ.group(1);
        char last = root.charAt(root.length() - 1);
        boolean adjusted = root.length() > 1 && Character.isDigit(last) && last != '0';
        OptionChainType chainType = adjusted ? OptionChainType.values()[last - '0'] : OptionChainType.STANDARD;
        String underlying = adjusted ? root.substring(0, root.length() - 1) : root;
        return Security.build(symbol, AssetType.OPTION)
                .setRootSymbol(root)
                .setAmSettled(amSettled)
                .setUnderlyingSecurity(Security.stock(underlying))
                .setExpirationCode(ExpirationCodeUtil.YYMMDD.parse(occ.group(2)))
                .setOptionChainType(chainType)
                .setCallOrPut("C".equals(occ.group(3)) ? OptionType.CALL : OptionType.PUT)
                .setStrikePrice(Integer.parseInt(occ.group(4)) / 1000.0)
                .setExpirationDate(expirationDate)
                .toSecurity();
    }

    /**
     * The symbol the server knows the security by. Equity share classes are written with a slash
     * ("BRK.B" is sent as "BRK/B"); all other symbols are sent as held.
     */
    public String translate(Security security) {
        String symbol = security.getSymbol();
        return AssetType.STOCK == security.getAssetType() ? symbol.replace('.', '/') : symbol;
    }

    /**
     * The futures product code without the slash: "ES" for "/ESZ3", "/ES" and futures options on
     * them. Null for other securities.
     */
    public String extractProductCode(Security security) {
        AssetType assetType = security.getAssetType();
        if (assetType.isFuturesOption()) {
            return null == security.getUnderlyingSecurity() ? null : extractProductCode(security.getUnderlyingSecurity());
        }
        if (!assetType.isFutures() || null == security.getRootSymbol()) {
            return null;
        }
        return security.getRootSymbol().substring(1);
    }

    /**
     * A security of the given server instrument type. An unknown or missing type falls back to
     * parse.
     */
    public static Security toSecurity(String symbol, String instrumentType) {
        return toSecurity(symbol, parseAssetTypeOpt(instrumentType).orElse(AssetType.UNKNOWN));
    }

    public static Security toSecurity(String symbol, AssetType assetType) {
        switch (assetType) {
            case STOCK:
                return Security.stock(symbol);
            case OPTION:
            case FUTURES:
            case FUTURES_OPTION:
            case UNKNOWN:
                return INSTANCE.parse(symbol);
            default:
                return Security.underlying(symbol, assetType, null);
        }
    }

    /**
     * Empty for null and for types this library does not know ("Warrant", ...).
     */
    public static Optional<AssetType> parseAssetTypeOpt(String instrumentType) {
        for (int i = 0; i < INSTRUMENT_TYPES.length; i++) {
            if (INSTRUMENT_TYPES[i].equals(instrumentType)) {
                return Optional.of(ASSET_TYPES[i]);
            }
        }
        return Optional.empty();
    }

    /**
     * Like parseAssetTypeOpt, with UNKNOWN for an unknown type.
     */
    public static AssetType toDoughAssetType(String instrumentType) {
        return parseAssetTypeOpt(instrumentType).orElse(AssetType.UNKNOWN);
    }

    /**
     * The server's instrument type; null for UNKNOWN.
     */
    public static String toTwAssetType(AssetType assetType) {
        for (int i = 0; i < ASSET_TYPES.length; i++) {
            if (ASSET_TYPES[i] == assetType) {
                return INSTRUMENT_TYPES[i];
            }
        }
        return null;
    }

    /**
     * "Dec 2023" for "/ESZ3" (read in 2023-2030).
     */
    public static String getFuturesExpirationMonthAndYear(FuturesSecurity security) {
        int month = FuturesContractSymbolUtil.toMonth(security.getMonthCode());
        return (month < 1 ? security.getMonthCode() : MONTHS[month - 1]) + " " + security.getYear();
    }
}
