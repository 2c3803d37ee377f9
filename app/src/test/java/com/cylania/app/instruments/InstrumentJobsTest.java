// The tests of instruments and market data (app/): instruments, futures, option chains, equities and bonds.
package com.cylania.app.instruments;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.model.BondDetails;
import com.cylania.model.BondPricingSnapshot;
import com.cylania.service.EquitiesService;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.Equity;
import com.cylania.trade.model.FractionalQuantityScaleHelper;
import com.cylania.trade.model.FuturesContract;
import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.trade.model.FuturesOptionChain;
import com.cylania.trade.model.FuturesSecurity;
import com.cylania.trade.model.OptionChain;
import com.cylania.trade.model.OrderEntryLeg;
import com.cylania.trade.model.Security;
import com.cylania.trade.service.FuturesContractsService;
import com.cylania.trade.service.OptionChainService;
import com.cylania.trade.util.FuturesOptionUtil;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.parser.TwErrorParser;
import com.cylania.tw.service.TwBondDetailsService;
import com.cylania.tw.service.TwBondPricingSnapshotService;
import com.cylania.tw.service.TwFractionalQuantityService;
import com.cylania.tw.service.TwInstrumentsService;
import com.cylania.util.DateTimeUtil;
import com.cylania.util.FractionalPriceFormatter;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;

/**
 * Exercises the app component's instrument and market-data services against the local server while
 * signed in through LoggedInApp, which starts a fresh session before each test and closes it
 * after. await runs a service call on the run loop and blocks until the returned request state
 * completes. onLoop only runs the call and returns at once, so the tests use it to show that a
 * result is already loaded or comes from a cache. Expected values are flattened into joined
 * strings, so one assertEquals checks the fields, their order and the entry count together.
 */
class InstrumentJobsTest extends LoggedInApp {

    @Test
    void cryptoDetailsAndScalesAreCachedBesideCurrencyPairsAndLiquidityPools() throws Exception {
        // Each crypto entry prints symbol, closing-only flag, active flag and tick size.
        // toPlainString keeps a small tick such as 0.000001 out of exponent notation.
        TwInstrumentsService instruments = app.instrumentsService();
        // A missing tick-size is the default 0.01.
        assertEquals("BTC/USD false true 0.01|DOGE/USD true true 0.000001|BCH/USD false false 0.01",
                await(instruments::fetchCryptoDetails).getValue().stream().map(d -> d.getSecurity().getSymbol() + " "
                        + d.isClosingOnly() + " " + d.isActive() + " " + d.getTickSize().toPlainString()).collect(joining("|")));
        // Once loaded, the cache is handed out as is, without a new request.
        assertTrue(onLoop(() -> instruments.fetchCryptoDetails().isLoaded()));

        // The scale service reads through the instruments service it wraps. A printed value such
        // as 8/5 is a maximum increment precision of 8 and a minimum of 5.
        FractionalQuantityScaleHelper scales = await(new TwFractionalQuantityService(instruments)::fetchFractionalQuantityScales)
                .getValue();
        // A type the library does not know ("Warrant") is dropped; a type without symbol is type-wide.
        assertEquals("{BTC/USD=8/5}", describe(scales.getAllSecurityScales()));
        // Asset-type scales are keyed by the type. describe sorts the keys, so CRYPTO comes before
        // STOCK whatever the map's own order.
        assertEquals("{CRYPTO=6/2, STOCK=5/0}", describe(scales.getAllAssetTypeScales()));

        // Each pair prints its symbol and its dx symbol. In both pairs shown, the dx symbol is the
        // symbol without its slash.
        assertEquals("EUR/USD EURUSD|GBP/CHF GBPCHF", await(instruments::fetchCurrencyPairs).getValue().stream()
                .map(p -> p.getSymbol() + " " + p.getDxSymbol()).collect(joining("|")));
        // A single pool, printed with its description.
        assertEquals("USDPOOL US Dollar liquidity pool", await(instruments::fetchLiquidityPoolSecurities).getValue().stream()
                .map(p -> p.getSymbol() + " " + p.getDescription()).collect(joining("|")));
    }

    /**
     * Turns a scale map into sorted text. A Security key becomes its symbol, any other key its
     * toString, and each value becomes maximum/minimum precision. The TreeMap makes the output
     * independent of the source map's iteration order. Two keys that print the same would merge
     * into one entry.
     */
    private static String describe(Map<?, FractionalQuantityScaleHelper.Entry> scales) {
        Map<String, String> sorted = new TreeMap<>();
        scales.forEach((k, e) -> sorted.put(k instanceof Security ? ((Security) k).getSymbol() : k.toString(),
                e.getMaximumIncrementPrecision() + "/" + e.getMinimumIncrementPrecision()));
        return sorted.toString();
    }

    /**
     * Futures contract fields as parsed, then the active-contract helper and its caching.
     */
    @Test
    void futuresContractsAndTheCachedActiveContractHelper() throws Exception {
        List<FuturesContract> contracts = await(app.instrumentsService()::fetchFuturesContracts).getValue();
        // Contracts keep the server's order. Index 0 is the one named esz here, and index 2 is
        // checked below for its 32nds formatter.
        FuturesContract esz = contracts.get(0);
        assertEquals(50.0, esz.getNotionalMultiplier().toDouble());
        assertEquals("/ESH26", esz.getRollTargets().get(0).getSymbol());
        assertEquals("SPY 500.0", esz.getEtfEquivalent().getSecurity().getSymbol() + " " + esz.getEtfEquivalent().getShareQuantity());
        // Two option tick sizes: 0.05 below the 5.0 threshold, 0.25 above it.
        assertEquals(1.05, esz.getOptionPriceStepConfig().increment(1.0, false), 1e-9);
        // With the flag false the step is added to the price: 1.0 + 0.05 = 1.05 below the
        // threshold, and 10.0 + 0.25 = 10.25 above it.
        assertEquals(10.25, esz.getOptionPriceStepConfig().increment(10.0, false), 1e-9);
        // Treasury bond futures are priced in 32nds.
        assertSame(FractionalPriceFormatter.U_32, contracts.get(2).getUnderlyingPriceFormatter());

        FuturesContractsService service = app.futuresContractsService();
        WrappedRequestState<FuturesContractHelper> helper = await(service::fetchActiveContractHelper);
        // getActiveContract returns the whole contract, and getMappedSecurity returns only its
        // security. Both resolve the /ES root to /ESZ25.
        assertEquals("/ESZ25", helper.getValue().getActiveContract(FuturesSecurity.rootOnly("/ES")).getSecurity().getSymbol());
        assertEquals("/ESZ25", helper.getValue().getMappedSecurity(FuturesSecurity.rootOnly("/ES")).getSymbol());
        // A root with no active contract gives null, not an exception.
        assertNull(helper.getValue().getActiveContract(FuturesSecurity.rootOnly("/NQ")));
        // onLoop does not wait, yet it returns the very same request state, so the second call
        // reused the cached helper without a new fetch.
        assertSame(helper, onLoop(service::fetchActiveContractHelper));
    }

    /**
     * Each product prints root, future root, expiration type, the types of its expiration times,
     * and whether it is AM-settled. The /ZB product has an empty list of expiration times.
     */
    @Test
    void futureOptionProductsOfAllPages() throws Exception {
        // The stand-ins page at most 3 products; the fourth comes from the second page.
        assertEquals("ES /ES QUARTERLY [QUARTERLY] true|EW4 /ES WEEKLY [WEEKLY] false|EW /ES END_OF_MONTH [END_OF_MONTH] false"
                        + "|OZB /ZB REGULAR [] false",
                await(app.futureOptionProductsService()::fetchFuturesOptionProducts).getValue().stream()
                        .map(p -> p.getRootSymbol() + " " + p.getFutureRootSymbol() + " " + p.getExpirationType() + " "
                                + p.getExpirationTimes().stream().map(t -> t.getExpirationType().toString()).toList()
                                + " " + p.isAmSettled())
                        .collect(joining("|")));
    }

    /**
     * Option chains are parsed and cached per underlying, and an underlying the server does not
     * know gives a loaded, empty chain.
     */
    @Test
    void equityAndFuturesOptionChainsAreCachedAndA404IsAnEmptyChain() throws Exception {
        OptionChainService chains = app.optionChainService();
        // The chain is itself the request state, so await returns it directly without getValue.
        OptionChain spy = await(() -> chains.getForUnderlyingSecurity(Security.stock("SPY")));
        // Expirations by date, strikes by price; AM settlement is noted.
        assertEquals("2025-06-20 REGULAR null [540.0, 550.0, 560.0]|2026-06-18 QUARTERLY AM [550.0, 560.0]",
                spy.getExpirations().stream().map(e -> e.getDateRaw() + " " + e.getExpirationType() + " " + e.getExtraDetails()
                        + " " + e.getStrikes().stream().map(s -> s.getStrikePrice()).toList()).collect(joining("|")));
        // Index 1 of the first expiration's strikes is 550.0. Its call option points back to SPY
        // as its underlying.
        Security call = spy.getExpirations().get(0).getStrikes().get(1).getCallSecurity();
        assertEquals("SPY OPTION 550.0", call.getUnderlyingSecurity().getSymbol() + " " + call.getAssetType() + " " + call.getStrikePrice());
        // Asking again for SPY returns the same chain object at once, the cached one.
        assertSame(spy, onLoop(() -> chains.getForUnderlyingSecurity(Security.stock("SPY"))));

        // As the trade session's start does: AM-settled option products expire in the morning.
        FuturesOptionUtil.registerAmSettled(await(app.futureOptionProductsService()::fetchFuturesOptionProducts).getValue());
        // The AM-settled products are registered above before this chain is fetched, in the same
        // order as at session start. A futures underlying yields the FuturesOptionChain subtype,
        // hence the cast.
        FuturesOptionChain es = (FuturesOptionChain) await(() -> chains.getForUnderlyingSecurity(TwSymbolUtil.INSTANCE.parse("/ESZ25")));
        assertEquals("/ESZ25 [/ESZ25, /ESH26]", es.getActiveMonthContract().getSymbol() + " "
                + es.getFuturesContracts().stream().map(Security::getSymbol).toList());
        // Each expiration prints date, extra details (the product root in parentheses, plus AM for
        // the AM-settled one) and the put symbol of its first strike.
        assertEquals("2025-11-28 /ESZ25 (EW4) ./ESZ25 EW4X5 251128P5950|2025-12-19 /ESZ25 (ES) AM ./ESZ25 ESZ5 251219P6000",
                es.getExpirations().stream().map(e -> e.getDateRaw() + " " + e.getExtraDetails() + " "
                        + e.getStrikes().get(0).getPutSecurity().getSymbol()).collect(joining("|")));

        // The server has no chain for MSFT. The resulting 404 becomes a loaded chain with no
        // expirations rather than an error.
        OptionChain none = await(() -> chains.getForUnderlyingSecurity(Security.stock("MSFT")));
        assertTrue(none.isLoaded() && none.getExpirations().isEmpty());
    }

    @Test
    void equityRecordIsFetchedOnceAndCached() throws Exception {
        EquitiesService equities = app.equitiesService();
        Equity aapl = await(() -> equities.fetchEquity("AAPL")).getValue();
        assertEquals("726 Apple Inc. 037833100 EASY_TO_BORROW 0.3 true",
                aapl.getId() + " " + aapl.getDescription() + " " + aapl.getCusip() + " " + aapl.getLendability() + " "
                        + aapl.getBorrowRate() + " " + aapl.isFractionalQuantityEligible());
        // Renames the server's record while holding the state's lock. The later fetch still
        // returns the old object, so it came from the cache.
        synchronized (stubs.state()) {
            stubs.state().instruments.get("AAPL").addProperty("description", "Renamed");
        }
        assertSame(aapl, await(() -> equities.fetchEquity("AAPL")).getValue());
        // An unknown symbol keeps the server's 404 as the status code of its request state.
        WrappedRequestState<Equity> unknown = await(() -> equities.fetchEquity("NOPE"));
        assertEquals(404, unknown.getStatusCode());
    }

    @Test
    void bondDetailsAndQuotesAtAQuantityOrTheLowest() throws Exception {
        TwBondDetailsService bonds = app.bondDetailsService();
        // Only the two active bonds, in the server's order, each printed with its type and
        // maturity date.
        List<BondDetails> active = await(bonds::fetchActiveBondDetails).getValue();
        assertEquals("912797LB1 Treasury Bill 2026-03-19|91282CJL6 Treasury Note 2030-11-30", active.stream()
                .map(b -> b.getSymbol() + " " + b.getType() + " " + DateTimeUtil.formatIsoDate(b.getMaturityDate())).collect(joining("|")));
        // The note 91282CJL6, used for every pricing call below.
        BondDetails note = active.get(1);
        // Known from the list: answered at once; not a bond: refused without a request.
        assertTrue(onLoop(() -> bonds.fetchBondDetails(note.getSecurity()).isLoaded()));
        assertTrue(onLoop(() -> bonds.fetchBondDetails(Security.stock("AAPL")).isError()));

        TwBondPricingSnapshotService pricing = app.bondPricingSnapshotService();
        // A bare Account holding only its key is enough for a pricing request.
        Account account = new Account("5WT00001");
        BondPricingSnapshot quote = await(() -> pricing.getPricingSnapshot(account,
                new OrderEntryLeg(note.getSecurity(), Action.BUY, Quantity.from("20")), note)).getValue();
        // Each side prints price, size, minimum size and percentage price. Here the percentage is
        // the price over 1000, e.g. 1012.5 gives 1.0125 and 1014.0 gives 1.014.
        assertEquals("1012.5 250 10 1.0125|1014.0 150 10 1.014", side(quote.getBid()) + "|" + side(quote.getAsk()));
        // assertSame shows the snapshot reuses the maturity date object of the details passed in.
        assertSame(note.getMaturityDate(), quote.getMaturityDate());
        // The bid price (1012.5) is below the ask price (1014.0), so the bid's yield to maturity
        // comes out higher.
        assertTrue(quote.getBid().getYieldToMaturity().getDecimal() > quote.getAsk().getYieldToMaturity().getDecimal());

        // Five is below the minimum of ten: refused with the server's error body, unless no quantity is sent.
        OrderEntryLeg five = new OrderEntryLeg(note.getSecurity(), Action.BUY, Quantity.from("5"));
        // A leg of 5 is below the server's minimum of 10, so the request state carries status 422.
        WrappedRequestState<BondPricingSnapshot> refused = await(() -> pricing.getPricingSnapshot(account, five, note));
        assertEquals(422, refused.getStatusCode());
        // handleAsyncErrorHandler copies the wrapped state's error into a plain RequestState so
        // its message can be read. The message joins the server's text with its code in
        // parentheses.
        RequestState reported = new RequestState();
        TwErrorParser.handleAsyncErrorHandler(reported, refused);
        assertEquals("The minimum quantity of 91282CJL6 is 10 (quantity_below_minimum)", reported.getErrorMessage());
        // The same five-unit leg loads through the lowest-quantity variant.
        assertTrue(await(() -> pricing.getLowestQuantityPricingSnapshot(account, five, note)).isLoaded());
    }

    /**
     * The full bond list (3) and the active list (2) are kept apart. Fetching the active list does
     * not replace the full one, which onLoop then returns already loaded.
     */
    @Test
    void allBondsAndActiveBondsAreListedApart() throws Exception {
        TwBondDetailsService bonds = app.bondDetailsService();
        assertEquals(3, await(bonds::fetchBondDetails).getValue().size());
        assertEquals(2, await(bonds::fetchActiveBondDetails).getValue().size());
        assertEquals(3, onLoop(bonds::fetchBondDetails).getValue().size());
    }

    /**
     * Formats one side of a pricing snapshot so the bid and ask can be compared as a single
     * string.
     */
    private static String side(BondPricingSnapshot.Side side) {
        return side.getPrice() + " " + side.getSize() + " " + side.getMinSize() + " " + side.getPercentagePrice().getDecimal();
    }
}
