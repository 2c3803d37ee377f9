// The tests of instruments and market data (app/): settlement prices, market time, snapshots, search, scripts.
package com.cylania.app.instruments;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.model.QuoteSnapshots;
import com.cylania.model.SettlementPrice;
import com.cylania.model.SymbolSearchResults;
import com.cylania.orderEntry.model.PreflightResult;
import com.cylania.service.SymbolSearchFilter;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.OrderEntryLeg;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.StockQuote;
import com.cylania.trade.model.UnderlyingQuote;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.model.TwMarketSession;
import com.cylania.tw.model.TwMarketState;
import com.cylania.tw.model.TwMarketTime;
import com.cylania.tw.service.TwHistoricCorporateEventsService;
import com.cylania.tw.service.TwLastStateTimestampService;
import com.cylania.tw.service.TwMarketTimeService;
import com.cylania.tw.service.TwSettlementPricesService;
import com.cylania.tw.service.TwSymbolSearchService;
import com.cylania.util.DateTimeUtil;
import com.cylania.util.RequestState;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;
import tasty.common.Quantity;

/**
 * Covers the market-data services: settlement prices, the market clock and sessions, corporate
 * events, quote snapshots, NBBO quotes for preflight, symbol search, scripts, the fundamentals
 * URL, last-state timestamps, and the error and retry paths. Most tests use the signed-in session
 * from LoggedInApp. The forex search test opens its own session with JobSession.login. Where a
 * test edits the server's state first, it mostly does so synchronized on stubs.state(). Results
 * are joined into strings, so one assertion checks both the values and their order.
 */
class MarketDataJobsTest extends LoggedInApp {
    /**
     * Parsed once per class. The lookups latest.get(ESZ25) and onDate.get(ESZ25) find entries in
     * maps built from the server reply, so Security must match these keys by value.
     */
    private static final Security ESZ25 = TwSymbolUtil.INSTANCE.parse("/ESZ25");
    private static final Security ESH26 = TwSymbolUtil.INSTANCE.parse("/ESH26");

    @Test
    void settlementPricesForADateOneSecurityAndThePreviousDay() throws Exception {
        TwSettlementPricesService prices = app.settlementPricesService();
        // Without a date, each security gets its latest price: /ESZ25 final and /ESH26 not yet
        // final, both dated 2025-06-13.
        Map<Security, SettlementPrice> latest = await(() -> prices.getSettlementPrices(AssetType.FUTURES, List.of(ESZ25, ESH26)))
                .getValue();
        assertEquals("6012.5 true 2025-06-13|6068.0 false 2025-06-13", describe(latest.get(ESZ25)) + "|" + describe(latest.get(ESH26)));
        // On 2025-06-12 only /ESZ25 has a price, so the map holds that one key.
        Map<Security, SettlementPrice> onDate = await(() -> prices.getSettlementPrices(DateTimeUtil.parseDate("2025-06-12"),
                AssetType.FUTURES, List.of(ESZ25, ESH26))).getValue();
        assertEquals("[/ESZ25] 6071.25", onDate.keySet().stream().map(Security::getSymbol).toList() + " " + onDate.get(ESZ25).getPrice());
        // The single-security call matches the latest price above, and the previous-day call gives
        // the 2025-06-12 price.
        assertEquals("6012.5 true 2025-06-13", describe(await(() -> prices.getSettlementPrice(ESZ25)).getValue()));
        assertEquals("6071.25 true 2025-06-12", describe(await(() -> prices.getSettlementPricesPreviousDay(ESZ25)).getValue()));
        // One instrument type covers the request: a security of another type is refused before sending.
        AssertionError mismatch = assertThrows(AssertionError.class,
                () -> onLoop(() -> prices.getSettlementPrices(AssetType.FUTURES, List.of(ESZ25, Security.stock("AAPL")))));
        // The IllegalArgumentException thrown by the service arrives two causes deep inside the
        // AssertionError raised through onLoop.
        assertInstanceOf(IllegalArgumentException.class, mismatch.getCause().getCause());
    }

    @Test
    void aBondsSettlementPriceCarriesItsChangeAndYields() throws Exception {
        // The bond symbol is given AssetType.BOND explicitly through toSecurity.
        SettlementPrice bill = await(() -> app.settlementPricesService()
                .getSettlementPrice(TwSymbolUtil.toSecurity("912797LB1", AssetType.BOND))).getValue();
        // The price is compared as a Double and the three others as Percent values, each by its
        // own equals. fromPercent(4.21) stands for 4.21%.
        assertEquals(List.of(98.55, Percent.fromPercent(0.02), Percent.fromPercent(4.21), Percent.fromPercent(4.21)),
                Arrays.asList(bill.getPrice(), bill.getChangePercent(), bill.getYieldToMaturity(), bill.getYieldToWorst()));
    }

    /**
     * Prints price, final flag and date, the fields that separate the latest price from the
     * previous day's.
     */
    private static String describe(SettlementPrice price) {
        return price.getPrice() + " " + price.isFinal() + " " + DateTimeUtil.formatIsoDate(price.getDate());
    }

    @Test
    void marketClockSessionsAndHistoricCorporateEvents() throws Exception {
        synchronized (stubs.state()) {
            // Thursday 13:00 in New York, before the Independence Day holiday.
            stubs.state().settings.addProperty("market-clock", "2025-07-03T17:00:00Z");
        }
        TwMarketTimeService marketTime = app.marketTimeService();
        // 17:00 UTC is 13:00 in New York under summer time, inside the session. The open and close
        // at 13:30 and 20:00 UTC are 9:30 and 16:00 local.
        TwMarketTime now = await(marketTime::fetchCurrent).getValue();
        assertEquals(TwMarketState.Open, now.getState());
        assertEquals("2025-07-03T13:30:00Z 2025-07-03T20:00:00Z", now.getOpenAt().toInstant() + " " + now.getCloseAt().toInstant());
        // The next session skips Friday 4 July and the weekend, landing on Monday 2025-07-07. The
        // previous one is the Wednesday.
        assertEquals("2025-07-07 2025-07-02", DateTimeUtil.formatIsoDate(now.getNextSession().getSessionDate()) + " "
                + DateTimeUtil.formatIsoDate(now.getPreviousSession().getSessionDate()));
        // The separate next- and previous-session calls give the same dates as the current market
        // time, plus their 13:30 UTC open times.
        assertEquals("2025-07-07 2025-07-07T13:30:00Z", session(await(marketTime::fetchNextSession).getValue()));
        assertEquals("2025-07-02 2025-07-02T13:30:00Z", session(await(marketTime::fetchPreviousSession).getValue()));

        TwHistoricCorporateEventsService events = app.historicCorporateEventsService();
        Security aapl = Security.stock("AAPL");
        // Two dividends in date order, each printed with type, date and gross amount.
        assertEquals("Dividend 2025-02-10 0.25|Dividend 2025-05-12 0.26", await(() -> events.getDividends(aapl)).getValue().stream()
                .map(e -> e.getEventType() + " " + DateTimeUtil.formatIsoDate(e.getOccurredDate()) + " " + e.getGrossValue())
                .collect(joining("|")));
        // The window 2025-03-01 to 2025-06-30 holds exactly one earnings report.
        assertEquals("Earnings 1.65", await(() -> events.getEarningsReports(aapl, DateTimeUtil.parseDate("2025-03-01"),
                DateTimeUtil.parseDate("2025-06-30"))).getValue().stream().map(e -> e.getEventType() + " " + e.getGrossValue())
                .collect(joining("|")));
        // Only stocks have these events: anything else is an empty list at once.
        assertTrue(onLoop(() -> events.getDividends(ESZ25).getValue().isEmpty()));
    }

    /**
     * Prints a session's date and opening instant for comparison.
     */
    private static String session(TwMarketSession session) {
        return DateTimeUtil.formatIsoDate(session.getSessionDate()) + " " + session.getOpenAt().toInstant();
    }

    /**
     * Snapshots are requested in batches of at most 150 securities, and a futures option is left
     * out of the request.
     */
    @Test
    void underlyingMetricsSnapshotsInBatchesOf150() throws Exception {
        QuoteSnapshots<UnderlyingQuote> snapshots = QuoteSnapshots.createEmptyUnderlying();
        List<String> symbols = new ArrayList<>(List.of("AAPL", "MSFT"));
        // 2 + 148 + 1 = 151 stocks, so SPY is the 151st and is the only entry in the second batch.
        for (int i = 0; i < 148; i++) {
            symbols.add("Z" + i);
        }
        symbols.add("SPY");
        // findByKeyElseCreate adds an empty quote for each security, and updateSnapshots then
        // fills the quotes already held.
        symbols.forEach(symbol -> snapshots.findByKeyElseCreate(Security.stock(symbol)));
        // A futures option is left out of the request.
        snapshots.findByKeyElseCreate(TwSymbolUtil.INSTANCE.parse("./ESZ25 ESZ5 251219C6000"));
        await(() -> app.stockSnapshotService().updateSnapshots(snapshots));

        assertTrue(snapshots.isLoaded());
        // The cast works because the entries created for stocks are StockQuote instances.
        StockQuote aapl = (StockQuote) snapshots.findByKey(Security.stock("AAPL"));
        assertEquals("0.35 0.251 0.0045 NASDAQ 0.003", aapl.getImpliedVolatilityRank().getDecimal() + " "
                + aapl.getImpliedVolatility30Day().getDecimal() + " " + aapl.getDividendYield().getDecimal() + " "
                + aapl.getExchange() + " " + aapl.getBorrowRate().getDecimal());
        // The 151st security went in the second batch.
        assertEquals(0.18, snapshots.findByKey(Security.stock("SPY")).getImpliedVolatilityRank().getDecimal());
        // Without metrics on the server the quote still completes.
        assertTrue(snapshots.findByKey(Security.stock("MSFT")).isLoaded());
    }

    @Test
    void snapshotsOfRequestedSecuritiesHoldOneFilledQuoteEach() throws Exception {
        // The quotes come back in the order requested, SPY before AAPL.
        QuoteSnapshots<UnderlyingQuote> snapshots = await(() -> app.stockSnapshotService()
                .getSnapshots(List.of(Security.stock("SPY"), Security.stock("AAPL"))));
        assertEquals("SPY 1.0 0.18 5|AAPL 1.21 0.35 4", snapshots.stream().map(q -> q.getSecurity().getSymbol() + " " + q.getBeta()
                + " " + q.getImpliedVolatilityRank().getDecimal() + " " + q.getLiquidityRating()).collect(joining("|")));
    }

    @Test
    void nbboSnapshotOfTheStockLegs() throws Exception {
        OrderEntry stock = new OrderEntry();
        stock.getLegs().add(new OrderEntryLeg(Security.stock("AAPL"), Action.BUY, Quantity.from("10")));
        PreflightResult preflight = new PreflightResult();
        // request fills the preflight's NBBO request state. The lambda returns that state so await
        // can wait on it.
        List<Quote> quotes = await(() -> {
            app.nbboSnapshotService().request(stock, preflight);
            return preflight.getNbboQuotesRs();
        }).getValue();
        // Each quote prints bid, ask and last, each with its size after the x.
        assertEquals("AAPL 189.5x300 189.55x200 189.52x100", quotes.stream().map(q -> q.getSecurity().getSymbol() + " "
                + q.getBid() + "x" + q.getBidSize() + " " + q.getAsk() + "x" + q.getAskSize() + " " + q.getLast() + "x" + q.getLastSize())
                .collect(joining("|")));

        // No stock leg: nothing to ask for, a null result.
        OrderEntry option = new OrderEntry();
        // An equity option leg only, parsed from its padded option symbol.
        option.getLegs().add(new OrderEntryLeg(TwSymbolUtil.INSTANCE.parse("SPY   250620C00550000"), Action.BUY_TO_OPEN, Quantity.ONE));
        PreflightResult none = new PreflightResult();
        RequestState rs = await(() -> {
            app.nbboSnapshotService().request(option, none);
            return none.getNbboQuotesRs();
        });
        // With no stock leg the state completes as loaded with a null value, not as an error.
        assertTrue(rs.isLoaded());
        assertNull(none.getNbboQuotesRs().getValue());
    }

    @Test
    void symbolSearchAndLookupOverTheVastHost() throws Exception {
        TwSymbolSearchService search = app.symbolSearchService();
        // The results object is the request state and keeps the query text it answered.
        SymbolSearchResults found = await(() -> search.search("ap"));
        assertEquals("ap: AAPL STOCK true", found.getQuery() + ": " + describe(found));
        // The FOREX filter keeps only currency pairs, so "gb" matches GBP/CHF alone.
        assertEquals("GBP/CHF", await(() -> search.search("gb", SymbolSearchFilter.FOREX)).stream()
                .map(r -> r.getSymbol()).collect(joining("|")));
        // lookup resolves given securities rather than text, and reports BTC/USD without options.
        SymbolSearchResults looked = await(() -> search.lookup(List.of(Security.stock("SPY"), TwSymbolUtil.INSTANCE.parse("BTC/USD"))));
        assertEquals("SPY STOCK true|BTC/USD CRYPTO false", describe(looked));
        // A query with no match is loaded and empty, not an error.
        SymbolSearchResults nothing = await(() -> search.search("qqqq"));
        assertTrue(nothing.isLoaded() && nothing.isEmpty());
    }

    @Test
    void aForexSearchGivesTheCurrencyPairTheSessionStartRegistered() throws Exception {
        // Opens a second, separate session with login, closed by try-with-resources. The inherited
        // signed-in session stays open alongside it.
        try (JobSession trading = JobSession.login("alice", "alice-pass")) {
            SymbolSearchResults found = trading.await(() -> trading.app.symbolSearchService().search("eur", SymbolSearchFilter.FOREX));
            assertEquals("EUR/USD CURRENCY_PAIR", found.stream().map(r -> r.getSymbol() + " " + r.getAssetType()).collect(joining("|")));
        }
    }

    /**
     * Prints each result's symbol, asset type and whether it has options.
     */
    private static String describe(SymbolSearchResults results) {
        return results.stream().map(r -> r.getSymbol() + " " + r.getAssetType() + " " + r.hasOptions()).collect(joining("|"));
    }

    @Test
    void privateAndPublicDxScriptsAndTheFundamentalsUrl() throws Exception {
        // Private scripts print name, body and update time, in the server's order.
        assertEquals("Fast MA plot(ema(close, 9)) 2025-02-01T09:30:00Z|Range plot(high - low) 2025-03-03T15:00:00Z",
                await(app.dxscriptService()::fetchDxscripts).getValue().stream()
                        .map(s -> s.getName() + " " + s.getBody() + " " + s.getUpdatedAt().toInstant()).collect(joining("|")));
        // A public script may have no legacy name, here VWAP, which is printed as null.
        assertEquals("Range HL Range false|VWAP null true", await(app.dxscriptService()::fetchPublicDxscripts).getValue()
                .stream().map(s -> s.getName() + " " + s.getLegacyName() + " " + s.isBuiltIn()).collect(joining("|")));
        String token = app.session().getAuthToken();
        // BRK.B is sent as BRK%2FB, the dot turned into a slash that is then percent-encoded.
        // Passing true appends &dark=true, and the one-argument form adds nothing.
        assertEquals("http://127.0.0.1:" + stubs.port() + "/fundamentals/?symbol=BRK%2FB&token=" + token + "&dark=true",
                app.fundamentalsService().getFundamentalsUrl(Security.stock("BRK.B"), true));
        assertEquals("http://127.0.0.1:" + stubs.port() + "/fundamentals/?symbol=SPY&token=" + token,
                app.fundamentalsService().getFundamentalsUrl(Security.stock("SPY")));
    }

    @Test
    void lastStateTimestampAsksForARefreshOnceTheAccountChanged() throws Exception {
        TwLastStateTimestampService service = app.lastStateTimestampService();
        Account account = new Account("5WT00001");
        // No local timestamp yet: no refresh, the server's is kept.
        assertFalse(await(() -> service.determineRefresh(account)).getValue());
        // The first call stored the server's timestamp on the account, so it is now set.
        long first = account.getLastStateTimestamp();
        assertTrue(first > 0);
        // An unchanged server timestamp gives no refresh.
        assertFalse(await(() -> service.determineRefresh(account)).getValue());
        JsonObject change = new JsonObject();
        change.addProperty("cash-balance", 1.0);
        // Changing a balance on the server moves its timestamp forward. The next call therefore
        // sees a newer value, asks for a refresh and stores the new timestamp.
        stubs.state().updateBalance("5WT00001", change);
        assertTrue(await(() -> service.determineRefresh(account)).getValue());
        assertTrue(account.getLastStateTimestamp() > first);
    }

    @Test
    void errorPathsAnExpiredSessionIsRetriedAfterLoginAndUnknownsAreEmpty() throws Exception {
        // Clearing every server session makes the current token invalid.
        synchronized (stubs.state()) {
            stubs.state().sessions.clear();
        }
        // The cached fetch fails with the server's 401 and stays unloaded...
        assertEquals(401, await(app.instrumentsService()::fetchCryptoDetails).getStatusCode());
        // Logging in again issues a new token for the retried fetch below.
        assertTrue(await(() -> app.loginManager().login("alice", "alice-pass")).isLoaded());
        // ...so the next call asks again.
        assertEquals(3, await(app.instrumentsService()::fetchCryptoDetails).getValue().size());

        // The server has no MSFT earnings in the window, which gives an empty list rather than an
        // error.
        assertTrue(await(() -> app.historicCorporateEventsService().getEarningsReports(Security.stock("MSFT"),
                DateTimeUtil.parseDate("2025-01-01"))).getValue().isEmpty());
        // With no previous-day price for /ESH26, the server's 404 is passed through as the status
        // code.
        assertEquals(404, await(() -> app.settlementPricesService().getSettlementPricesPreviousDay(ESH26)).getStatusCode());
    }
}
