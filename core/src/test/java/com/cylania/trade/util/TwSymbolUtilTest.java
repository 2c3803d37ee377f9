// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.FuturesOptionSecurity;
import com.cylania.trade.model.FuturesSecurity;
import com.cylania.trade.model.OptionChainType;
import com.cylania.trade.model.OptionType;
import com.cylania.trade.model.Security;
import com.cylania.util.DateHelper;

import java.util.Date;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class TwSymbolUtilTest {
    private static final TwSymbolUtil UTIL = TwSymbolUtil.INSTANCE;

    @Test
    void occOptionSymbolsGiveOptionsOnTheRootWithoutItsChainDigit() {
        // OCC option symbol: root padded to six characters, yymmdd, C or P, and the strike times
        // 1000 in eight digits, so 00150000 gives 150.0.
        Security call = UTIL.parse("AAPL  240119C00150000");
        assertEquals(AssetType.OPTION, call.getAssetType());
        assertEquals("AAPL", call.getRootSymbol());
        assertEquals(Security.stock("AAPL"), call.getUnderlyingSecurity());
        assertEquals(20240119, call.getExpirationCode());
        assertEquals(OptionType.CALL, call.getCallOrPut());
        assertEquals(150.0, call.getStrikePrice());
        assertEquals(OptionChainType.STANDARD, call.getOptionChainType());

        // A digit after the root marks a non-standard chain (NS1 here) while the underlying stays
        // the plain AAPL stock; 00150500 gives a strike of 150.5.
        Security adjusted = UTIL.parse("AAPL1 240119P00150500");
        assertEquals(OptionChainType.NS1, adjusted.getOptionChainType());
        assertEquals(Security.stock("AAPL"), adjusted.getUnderlyingSecurity());
        assertEquals(OptionType.PUT, adjusted.getCallOrPut());
        assertEquals(150.5, adjusted.getStrikePrice());

        Date expiration = new Date(0);
        // parseOption keeps the given expiration Date instance as is, and a null symbol yields an
        // UNKNOWN security instead of throwing.
        assertSame(expiration, UTIL.parseOption("SPXW  240119C04800000", expiration).getExpirationDate());
        assertEquals(AssetType.UNKNOWN, UTIL.parseOption(null, expiration).getAssetType());
    }

    @Test
    void futuresAndFuturesOptionSymbols() {
        // A leading slash marks futures; the root keeps the slash, while the product code drops
        // it.
        Security futures = UTIL.parse("/ESZ3");
        assertEquals(AssetType.FUTURES, futures.getAssetType());
        assertEquals("/ES", futures.getRootSymbol());
        assertEquals("ES", UTIL.extractProductCode(futures));
        // A bare root parses to a root-only futures security.
        assertTrue(((FuturesSecurity) UTIL.parse("/ES")).isRootOnly());

        // A futures option symbol has the future after "./", an option root whose last two
        // characters are the option expiration code, then yymmdd, C or P and a plain decimal
        // strike not scaled as in OCC symbols.
        FuturesOptionSecurity option = (FuturesOptionSecurity) UTIL.parse("./ESH4 EW4F4 240119C4800.5");
        assertEquals("EW4F4", option.getOptionRootSymbol());
        assertEquals("F4", option.getOptionExpirationCode());
        assertEquals("./ESH4 EW4F4", option.getRootSymbol());
        assertEquals("/ESH4", option.getUnderlyingSecurity().getSymbol());
        assertEquals(4800.5, option.getStrikePrice());
        assertEquals(20240119, option.getExpirationCode());
        assertEquals("ES", UTIL.extractProductCode(option));
        // A futures option symbol that does not fit this form gives UNKNOWN.
        assertEquals(AssetType.UNKNOWN, UTIL.parse("./ESH4 garbage").getAssetType());
    }

    @Test
    void otherSymbolsAndTranslation() {
        // A slash inside the symbol can mean crypto or a stock class, and the parser must tell the
        // two apart.
        assertEquals(AssetType.CRYPTO, UTIL.parse("BTC/USD").getAssetType());
        assertEquals(AssetType.STOCK, UTIL.parse("BRK/B").getAssetType());
        assertEquals(AssetType.UNKNOWN, UTIL.parse(null).getAssetType());
        // translate writes a class stock's dot as the broker's slash, and an OCC symbol comes back
        // unchanged.
        assertEquals("BRK/B", UTIL.translate(Security.stock("BRK.B")));
        assertEquals("AAPL  240119C00150000", UTIL.translate(UTIL.parse("AAPL  240119C00150000")));
        assertEquals(AssetType.INDEX, TwSymbolUtil.toSecurity("SPX", "Index").getAssetType());
        assertEquals(AssetType.OPTION, TwSymbolUtil.toSecurity("AAPL  240119C00150000", "Equity Option").getAssetType());
    }

    @Test
    void instrumentTypesMapBothWays() {
        // Every asset type with a broker instrument type must parse back to itself; a type with
        // none maps to null and parses to empty.
        for (AssetType type : AssetType.values()) {
            String twType = TwSymbolUtil.toTwAssetType(type);
            assertEquals(null == twType ? Optional.empty() : Optional.of(type), TwSymbolUtil.parseAssetTypeOpt(twType));
        }
        assertEquals("Equity Option", TwSymbolUtil.toTwAssetType(AssetType.OPTION));
        assertEquals(Optional.empty(), TwSymbolUtil.parseAssetTypeOpt("Warrant"));
        assertEquals(AssetType.UNKNOWN, TwSymbolUtil.toDoughAssetType("Warrant"));
        assertNull(TwSymbolUtil.toTwAssetType(AssetType.UNKNOWN));
    }

    @Test
    void futuresYearsAreResolvedAgainstNowAndMonthsNamed() {
        Date in2024 = DateHelper.withDateTime(2024, 6, 1, 12, 0).toDate();
        // A one-digit year is resolved against the reference date: Z3 seen in mid-2024 is 2023,
        // and H0 seen at the start of 2029 is 2030.
        FuturesSecurity z3 = FuturesContractSymbolUtil.parseFuturesContractWithStreamerCode("/ESZ3", in2024, "XCME");
        assertEquals(2023, z3.getYear());
        assertEquals("Z", z3.getMonthCode());
        assertEquals("XCME", z3.getStreamerExchangeCode());
        // Month code Z is shown as "Dec".
        assertEquals("Dec 2023", TwSymbolUtil.getFuturesExpirationMonthAndYear(z3));
        assertEquals(2030, FuturesContractSymbolUtil.parseFuturesContract("/ESH0", DateHelper.withDateTime(2029, 1, 1, 0, 0).toDate()).getYear());
        // A two-digit year is taken as written, so J19 is 2019 even in 2024, and the root is /VX.
        assertEquals(2019, FuturesContractSymbolUtil.parseFuturesContract("/VXJ19", in2024).getYear());
        assertEquals("/VX", FuturesContractSymbolUtil.parseFuturesContract("/VXJ19", in2024).getRootSymbol());
        // A bare root is no contract here, so parseFuturesContract gives null.
        assertNull(FuturesContractSymbolUtil.parseFuturesContract("/ES", in2024));

        // For this contract the true underlying is expected to be /ESZ3, while an ordinary
        // contract is returned as the same instance.
        FuturesSecurity event = FuturesContractSymbolUtil.parseFuturesContract("/ECESZ3", in2024);
        assertEquals("/ESZ3", FuturesContractSymbolUtil.extractTrueUnderlyingSecurity(event, in2024, null).getSymbol());
        assertSame(z3, FuturesContractSymbolUtil.extractTrueUnderlyingSecurity(z3, in2024, "XCME"));
    }

    @Test
    void expirationCodesAndDates() {
        // Both formats give the same int code in yyyymmdd form.
        assertEquals(20240119, ExpirationCodeUtil.YYYYMMDD_DASHED.parse("2024-01-19"));
        assertEquals(20240119, ExpirationCodeUtil.YYMMDD.parse("240119"));
        assertEquals(DateHelper.withDateTime(2024, 1, 19, 0, 0).toDate(), ExpirationDateFormat.YYYYMMDD_DASHED.parse("2024-01-19"));

        // The flag picks the time of day: true gives the start of trading time, false the end, on
        // the same date and code.
        ExpirationDateDetail am = ExpirationDateFormat.YYYYMMDD_DASHED.parseToExpirationDateDetail("2024-01-19", true);
        ExpirationDateDetail pm = ExpirationDateFormat.YYYYMMDD_DASHED.parseToExpirationDateDetail("2024-01-19", false);
        assertEquals(20240119, am.getExpirationCode());
        assertEquals(DateHelper.withDateTime(2024, 1, 19, 0, 0).setToStartOfTradingTime().toDate(), am.getExpirationDate());
        assertEquals(DateHelper.withDateTime(2024, 1, 19, 0, 0).setToEndOfTradingTime().toDate(), pm.getExpirationDate());
        assertTrue(am.getExpirationDate().before(pm.getExpirationDate()));
    }
}
