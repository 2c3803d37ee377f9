// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.dx.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cylania.trade.model.FuturesOptionSecurity;
import com.cylania.trade.model.OptionType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.FuturesContractSymbolUtil;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.util.DateHelper;

import java.util.Date;

import org.junit.jupiter.api.Test;

class DXSymbolUtilTest {
    /**
     * Passing a fixed date into futures parsing keeps the expected contract symbols independent of
     * the day the test runs.
     */
    private static final Date NOW = DateHelper.withDateTime(2023, 12, 1, 12, 0).toDate();

    @Test
    void feedSymbolsOfEachKind() {
        DXSymbolUtil util = DXSymbolUtil.INSTANCE;
        // Stocks keep their ticker; option symbols gain a leading dot and drop the strike's
        // padding, so 00150000 becomes 150 and 04762500 becomes 4762.5.
        assertEquals("AAPL", util.translate(Security.stock("AAPL")));
        assertEquals(".AAPL240119C150", util.translate(TwSymbolUtil.INSTANCE.parse("AAPL  240119C00150000")));
        assertEquals(".SPXW240119P4762.5", util.translate(TwSymbolUtil.INSTANCE.parse("SPXW  240119P04762500")));
        // A dated futures contract parsed with an exchange code gets that code as a colon suffix,
        // and its Z3 month code is written as Z23.
        assertEquals("/ESZ23:XCME", util.translate(FuturesContractSymbolUtil.parseFuturesContractWithStreamerCode("/ESZ3", NOW, "XCME")));
        // A bare futures root carries no exchange suffix.
        assertEquals("/ES", util.translate(TwSymbolUtil.INSTANCE.parse("/ES")));

        FuturesOptionSecurity option = FuturesOptionSecurity.build("./ESH4 EW4F4 231229C4800")
                .setOptionRootSymbol("EW4F4").setOptionExpirationCode("F4").setExpirationCode(20231229)
                .setUnderlyingSecurity(FuturesContractSymbolUtil.parseFuturesContractWithStreamerCode("/ESH4", NOW, "XCME"))
                .setStrikePrice(4800).setCallOrPut(OptionType.CALL).toFuturesOptionSecurity();
        // The only exchange code supplied is the underlying's XCME, and it appears as the suffix
        // of the futures option symbol built from the root, expiration code, strike and call type
        // set above.
        assertEquals("./EW4F24C4800:XCME", util.translate(option));
    }
}
