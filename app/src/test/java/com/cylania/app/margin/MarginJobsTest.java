// The jobs' tests (app/): margin requirements, margin dry runs, the risk-free rate and risk analysis.
package com.cylania.app.margin;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.cylania.app.AppComponent;
import com.cylania.pricing.PricingUtil;
import com.cylania.stubs.StubServer;
import com.cylania.stubs.StubState;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.OrderEntryLeg;
import com.cylania.trade.model.OrderType;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.TimeInForce;
import com.cylania.trade.model.UnderlyingPositionEntriesMap;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.amargination.CapitalRequirements;
import com.cylania.tw.amargination.CapitalRequirementsGroup;
import com.cylania.tw.amargination.DryRunResult;
import com.cylania.tw.amargination.InitialRequirementFormula;
import com.cylania.tw.amargination.SpanScenario;
import com.cylania.tw.amargination.SpanScenariosUnderlyingGroup;
import com.cylania.tw.amargination.TwAmarginationDryRunManager;
import com.cylania.tw.amargination.TwAmarginationService;
import com.cylania.tw.model.TwAccount;
import com.cylania.tw.riskcalculator.PositionRequest;
import com.cylania.tw.riskcalculator.PositionResult;
import com.cylania.tw.riskcalculator.RiskAnalysisCalculationRequest;
import com.cylania.tw.riskcalculator.RiskAnalysisCalculationResponse;
import com.cylania.tw.riskcalculator.ScenarioResult;
import com.cylania.tw.riskcalculator.UnderlyingCalculationRequest;
import com.cylania.tw.riskcalculator.UnderlyingCalculationResponse;
import com.cylania.tw.ui.manager.TwSessionManager.Property;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.common.Percent;
import tasty.common.Quantity;

/**
 * Alice's trading session through the component the start builds, against the stand-ins on a free
 * port. Her account 5WT00001 holds what each test gives it; the stand-ins require the rates of
 * data/margin.json of its market value (equities 50%, futures 6.6%, futures options 33%, bonds
 * 20%) and run SPAN on its futures options with a 6% price and 4-point volatility scan range.
 */
class MarginJobsTest {
    /**
     * The account that every position, balance and order in these tests applies to.
     */
    private static final String ACCOUNT = "5WT00001";
    /**
     * The futures option symbol, filed under /ESH5 in one test and under the product root /ES in
     * another.
     */
    private static final String ES_PUT = "./ESH5 EW3H5 250321P4900";

    private StubServer stubs;
    private StubState state;
    private AppComponent app;
    private Account account;

    /**
     * Each test gets a new server and app, logs in, and waits for sessionInitialized before
     * reading accounts.
     */
    @BeforeEach
    void start() throws Exception {
        stubs = StubServer.start(0);
        state = stubs.state();
        // The two-factor delegate fails the test if it is ever called.
        app = AppComponent.create("http://127.0.0.1:" + stubs.port(), (method, otp) -> fail("alice has no two-factor login"));
        // The static rate is reset so the risk-free-rate test sees the value this session sets,
        // not one left over from an earlier test.
        PricingUtil.INTEREST_RATE_PERCENT = null;
        CountDownLatch initialized = new CountDownLatch(1);
        app.runLoop().next(() -> {
            // The observer is added in the same loop task that starts the login, so it is in place
            // before the session can initialise.
            app.sessionManager().addObserver(Property.sessionInitialized, e -> initialized.countDown());
            // initTradeSession runs when the login completes, whatever its outcome; a failure
            // shows up as the 30-second wait timing out.
            app.loginManager().login("alice", "alice-pass").addCompleteListener(rs -> app.sessionManager().initTradeSession());
        });
        assertTrue(initialized.await(30, SECONDS), "session initialized");
        account = call(() -> app.session().getAccounts().findByKey(ACCOUNT));
        synchronized (state) {
            // Drops the seeded positions of the account and sets 30000 of derivative buying power,
            // so each test starts empty with known buying power; the dry run below relies on that
            // 30000.
            state.positions.removeIf(p -> ACCOUNT.equals(StubState.str(p, "account-number")));
            state.balances.get(ACCOUNT).addProperty("derivative-buying-power", 30000);
        }
    }

    @AfterEach
    void stop() throws Exception {
        stubs.stop();
    }

    @Test
    void capitalRequirementsReachTheAccountItsUnderlyingsAndTheSpanScenarios() throws Exception {
        TwAmarginationService service = app.amarginationService();
        // 100 AAPL at 200 with multiplier 1, and one short SPY call at 7 with multiplier 100.
        hold("AAPL", "Equity", "AAPL", 100, 200, 1);
        hold("SPY   250620C00550000", "Equity Option", "SPY", -1, 7, 100);
        assertTrue(done(() -> service.updateCapitalRequirements((TwAccount) account)).isLoaded());
        // 700 equals quantity 1 × close 7 × multiplier 100.
        assertEquals(Cost.debit(700), call(() -> entry(Security.stock("SPY"))));

        // The SPY option gives way to 1 /ESH5 and 2 short puts on it (delta -0.25, vega 5); bonds come in.
        synchronized (state) {
            state.positions.removeIf(p -> StubState.str(p, "symbol").startsWith("SPY"));
            state.balances.get(ACCOUNT).addProperty("long-bond-value", 10000);
        }
        hold("/ESH5", "Future", "/ES", 1, 5000, 50);
        // The streamer symbol lets the Greeks event below attach to this position.
        hold(ES_PUT, "Future Option", "/ESH5", -2, 20, 50).addProperty("streamer-symbol", "./EW3H25P4900:XCME");
        JsonObject greeks = new JsonObject();
        greeks.addProperty("eventType", "Greeks");
        greeks.addProperty("eventSymbol", "./EW3H25P4900:XCME");
        greeks.addProperty("delta", -0.25);
        greeks.addProperty("gamma", 0);
        greeks.addProperty("vega", 5);
        state.putQuote(greeks);
        // The same account is recomputed with the new positions; the wrapper's value is the full
        // set of requirements.
        CapitalRequirements requirements = done(() -> service.updateCapitalRequirements((TwAccount) account)).getValue();
        call(() -> {
            // 100 x 200 x 50%; the /ES root's one contract group: 5000 x 50 x 6.6% + 2 x 20 x 50 x 33%.
            assertEquals(Cost.debit(10000), entry(Security.stock("AAPL")));
            Security esh5 = TwSymbolUtil.toSecurity("/ESH5", "Future");
            // 5000 × 50 × 6.6% = 16500 for the future, plus 2 × 20 × 50 × 33% = 660 for the puts,
            // gives 17160.
            assertEquals(Cost.debit(17160), entry(esh5));
            UnderlyingPositionEntriesMap map = account.getUnderlyingPositionsMap();
            // The entry sits under /ESH5, not under the root /ES, and SPY has no requirement left.
            assertNull(map.findByKey(TwSymbolUtil.toSecurity("/ES", "Future")));
            assertNull(entry(Security.stock("SPY")));
            // The bond group (20% of 10000) counts toward the total, not the buying power used.
            assertEquals(Cost.debit(29160), map.getMarginRequirement());
            // The bond group is expected last in the list.
            CapitalRequirementsGroup bond = requirements.getGroups().get(requirements.getGroups().size() - 1);
            assertEquals(List.of("Bond", Cost.debit(2000)), List.of(bond.getDescription(), bond.getMarginRequirement()));
            // The total less the 2000 bond group: 29160 − 2000 = 27160.
            assertEquals(Cost.debit(27160), requirements.getTotalBuyingPower());
            assertEquals(Cost.debit(27160), account.getBuyingPowerUsage());
            return null;
        });

        // SPAN: the price down a full scan range (300) with volatility up loses 15000 on the future
        // and 9500 on the puts; the extreme move down counts 35% of 69500. Initial: 24500 x 1.1
        // plus the 2000 the short puts are worth.
        assertEquals(1, requirements.getSpanScenariosUnderlyingGroups().size());
        SpanScenariosUnderlyingGroup span = requirements.getSpanScenariosUnderlyingGroups().get(0);
        assertEquals("/ES", span.getUnderlyingSymbol());
        assertEquals(List.of(SpanScenario.SCENARIO_13), Arrays.stream(SpanScenario.values()).filter(span::isWorstCase).toList());
        // 15000 lost on the future plus 9500 on the puts.
        assertEquals(Cost.debit(24500), span.getNetLiqChanges().get(SpanScenario.SCENARIO_13).getNetLiqChange());
        // 35% × 69500 = 24325, just below scenario 13, so 13 alone is the worst case.
        assertEquals(Cost.debit(24325), span.getNetLiqChanges().get(SpanScenario.SCENARIO_16).getNetLiqChange());
        InitialRequirementFormula formula = span.getInitialRequirementFormula();
        // 24500 × 1.1 = 26950, plus 2000 for the short puts, gives 28950.
        assertEquals(Cost.debit(28950), formula.getInitialRequirement());
        assertTrue(formula.explain().contains("Maintenance Requirement  =  SPAN Scenario 13  =  "), formula::explain);
    }

    @Test
    void aFuturesOptionOnTheProductRootIsFiledAndQuotedAsAFuturesOption() throws Exception {
        // This time the put is filed under the product root /ES, not under /ESH5.
        hold(ES_PUT, "Future Option", "/ES", -2, 20, 50);
        call(() -> app.accountService().updatePositions(account));
        // Positions load asynchronously, so the test polls until they are loaded before looking up
        // the entry.
        await(() -> account.getPosition().isLoaded());
        assertEquals(AssetType.FUTURES_OPTION, call(() -> app.quoteService().getQuote(account.getPosition()
                .findPositionEntry(TwSymbolUtil.toSecurity(ES_PUT, "Future Option")).getSecurity()).getSecurity().getAssetType()));
    }

    @Test
    void dryRunFollowsTheOrderEntry() throws Exception {
        hold("AAPL", "Equity", "AAPL", 100, 200, 1);
        TwAmarginationDryRunManager manager = call(() -> {
            // The dry-run manager follows the current account, so it is set first.
            app.session().setCurrentAccount(account);
            return app.amarginationDryRunManager();
        });
        // 10 more AAPL at 200 require 1000 of the 30000 buying power.
        run(() -> app.orderEntryManager().setOrderEntry(order(Action.BUY_TO_OPEN, 10)));
        // The dry run is computed asynchronously after the order entry changes.
        await(() -> null != manager.getBuyingPowerEffect());
        DryRunResult result = call(manager::getDryRunResult);
        assertEquals(Cost.debit(1000), call(manager::getBuyingPowerEffect));
        // 10 × 200 × 50% = 1000, so 30000 falls to 29000, and the change and the isolated
        // requirement are both 1000.
        assertEquals(List.of(Cost.credit(30000), Cost.credit(29000), Cost.debit(1000), Cost.debit(1000)),
                List.of(result.getCurrentBuyingPower(), result.getNewBuyingPower(), result.getChangeInMarginRequirement(),
                        result.getIsolatedOrderMarginRequirement()));
        assertFalse(result.isSpread());

        // Selling the 100 held frees their 10000; with no order both values go back to null.
        run(() -> app.orderEntryManager().setOrderEntry(order(Action.SELL_TO_CLOSE, 100)));
        // 100 × 200 × 50% = 10000 freed, shown as a credit.
        await(() -> Cost.credit(10000).equals(manager.getBuyingPowerEffect()));
        run(() -> app.orderEntryManager().setOrderEntry(null));
        await(() -> null == manager.getBuyingPowerEffect() && null == manager.getDryRunResult());
    }

    @Test
    void sessionTakesTheRiskFreeRateFromThePublicConfiguration() throws Exception {
        // The seeded rate is read as a decimal and converted to a Percent, then the test waits
        // until the session has set the static to the same value.
        Percent seeded = Percent.fromDecimal(StubState.seed("margin").getAsJsonObject().get("risk-free-rate").getAsDouble());
        await(() -> seeded.equals(PricingUtil.INTEREST_RATE_PERCENT));
    }

    @Test
    void riskAnalysisValuesEachPositionInEachScenario() throws Exception {
        Date now = new Date();
        // The expiry is 90 days from today in yyMMdd form, so the option is unexpired whenever the
        // test runs.
        String call = "SPY   " + LocalDate.now().plusDays(90).format(DateTimeFormatter.ofPattern("yyMMdd")) + "C00500000";
        // Rate 0.045, price 500 and moves of −10%, 0% and +10%, for 100 shares with no volatility
        // and one short call at volatility 0.2.
        RiskAnalysisCalculationRequest request = new RiskAnalysisCalculationRequest(now, 0.045, List.of(
                new UnderlyingCalculationRequest(Security.stock("SPY"), AssetType.STOCK, 500, List.of(-10.0, 0.0, 10.0), List.of(
                        new PositionRequest("SPY", AssetType.STOCK, 100, null),
                        new PositionRequest(call, AssetType.OPTION, -1, 0.2)))));
        UnderlyingCalculationResponse spy = done(() -> app.riskCalculatorService().calculateRiskAnalysis(request))
                .getValue().getUnderlyings().get(0);
        assertEquals(List.of("SPY", AssetType.STOCK), List.of(spy.getUnderlyingInstrumentSymbol(), spy.getUnderlyingInstrumentType()));
        PositionResult shares = spy.getPositionResults().get(0), option = spy.getPositionResults().get(1);
        assertEquals(List.of(-10.0, 0.0, 10.0), figures(shares, ScenarioResult::getScenarioPercent));
        // 100 × 500 × ±10% = ±5000, with theo prices 450, 500 and 550 and a constant delta of 100.
        assertEquals(List.of(-5000.0, 0.0, 5000.0), figures(shares, ScenarioResult::getProfitLoss));
        assertEquals(List.of(450.0, 500.0, 550.0), figures(shares, ScenarioResult::getTheoPrice));
        assertEquals(List.of(100.0, 100.0, 100.0), figures(shares, ScenarioResult::getDelta));
        // The short call gains when SPY falls and loses more when it rises; its delta is short.
        assertEquals(List.of(call, AssetType.OPTION), List.of(option.getInstrumentSymbol(), option.getInstrumentType()));
        List<Double> profitLoss = figures(option, ScenarioResult::getProfitLoss);
        // Checks only the shape of the option's results: a gain on the fall, zero at 0%, and a
        // loss on the rise larger than that gain.
        assertTrue(profitLoss.get(0) > 0 && profitLoss.get(1) == 0 && -profitLoss.get(2) > profitLoss.get(0), profitLoss::toString);
        assertTrue(option.getScenarios().stream().allMatch(s -> s.getDelta() < 0 && s.getTheoPrice() > 0));

        // The mock answers with no server: -5, -4, -3 for the first position, twice that for the second.
        RiskAnalysisCalculationResponse mock = call(() -> app.mockRiskCalculatorService().calculateRiskAnalysis(request).getValue());
        assertEquals(List.of(-10.0, -8.0, -6.0), figures(mock.getUnderlyings().get(0).getPositionResults().get(1), ScenarioResult::getProfitLoss));
    }

    @Test
    void sharesNeedNoVolatility() throws Exception {
        RiskAnalysisCalculationRequest request = new RiskAnalysisCalculationRequest(new Date(), 0.045, List.of(
                new UnderlyingCalculationRequest(Security.stock("QQQ"), AssetType.STOCK, 480, List.of(-10.0, 10.0),
                        List.of(new PositionRequest("QQQ", AssetType.STOCK, 30, null)))));
        UnderlyingCalculationResponse qqq = done(() -> app.riskCalculatorService().calculateRiskAnalysis(request)).getValue().getUnderlyings().get(0);
        // 30 × 480 × 10% = 1440 either way, with no volatility given.
        assertEquals(List.of(-1440.0, 1440.0), figures(qqq.getPositionResults().get(0), ScenarioResult::getProfitLoss));
    }

    @Test
    void errorsEmptyAccountsAndLocalChecks() throws Exception {
        TwAmarginationService service = app.amarginationService();
        // Another customer's account: the stand-ins answer 404 and nothing reaches the account.
        TwAccount foreign = new TwAccount("5WT00003");
        WrappedRequestState<CapitalRequirements> refused = done(() -> service.updateCapitalRequirements(foreign));
        assertEquals(List.of(true, 404), List.of(refused.isError(), refused.getStatusCode()));
        // The refused request leaves the account's capital requirements null.
        assertNull(foreign.getCapitalRequirements());
        assertEquals(404, done(() -> service.fetchDryRunResult(foreign, order(Action.BUY_TO_OPEN, 1), null)).getStatusCode());

        // Checked before any request: no account, no legs, no limit price.
        assertEquals("account not provided", call(() -> service.fetchDryRunResult(null, order(Action.BUY_TO_OPEN, 1), null)).getErrorMessage());
        assertEquals("Order has no legs", call(() -> service.fetchDryRunResult(account, new OrderEntry(), null)).getErrorMessage());
        OrderEntry unpriced = order(Action.BUY_TO_OPEN, 1);
        // NaN is used as the invalid limit price.
        unpriced.setLimitPrice(Double.NaN);
        assertEquals("Limit price invalid", call(() -> service.fetchDryRunResult(account, unpriced, null)).getErrorMessage());

        // An account with nothing held: no groups, nothing used.
        TwAccount empty = (TwAccount) call(() -> app.session().getAccounts().findByKey("5WT00002"));
        CapitalRequirements none = done(() -> service.updateCapitalRequirements(empty)).getValue();
        // No groups, no SPAN groups, and zero both in total and in usage.
        assertEquals(List.of(List.of(), List.of(), Cost.ZERO, Cost.ZERO), List.of(none.getGroups(), none.getSpanScenariosUnderlyingGroups(),
                none.getTotalBuyingPower(), call(empty::getBuyingPowerUsage)));

        // Risk analysis: no volatility known for XYZ is a 400; no underlyings, none back.
        RiskAnalysisCalculationRequest unknown = new RiskAnalysisCalculationRequest(new Date(), 0.045, List.of(
                new UnderlyingCalculationRequest(Security.stock("XYZ"), AssetType.STOCK, 10, List.of(0.0),
                        List.of(new PositionRequest("XYZ   300119C00010000", AssetType.OPTION, 1, null)))));
        // The option position has no volatility and none is known for XYZ, giving 400.
        assertEquals(400, done(() -> app.riskCalculatorService().calculateRiskAnalysis(unknown)).getStatusCode());
        RiskAnalysisCalculationRequest nothing = new RiskAnalysisCalculationRequest(new Date(), 0.045, List.of());
        // An empty request comes back with an empty list of underlyings, not an error.
        assertEquals(List.of(), done(() -> app.riskCalculatorService().calculateRiskAnalysis(nothing)).getValue().getUnderlyings());
    }

    /** Adds a position to account 5WT00001 of the stand-ins; a negative quantity is short. */
    private JsonObject hold(String symbol, String type, String underlying, int quantity, double closePrice, int multiplier) {
        JsonObject position = new JsonObject();
        position.addProperty("account-number", ACCOUNT);
        position.addProperty("symbol", symbol);
        position.addProperty("instrument-type", type);
        position.addProperty("underlying-symbol", underlying);
        // The quantity is stored as a positive string, and its sign becomes the quantity
        // direction.
        position.addProperty("quantity", String.valueOf(Math.abs(quantity)));
        position.addProperty("quantity-direction", quantity < 0 ? "Short" : "Long");
        position.addProperty("close-price", closePrice);
        position.addProperty("multiplier", multiplier);
        synchronized (state) {
            // Removes any quote whose event symbol is this symbol, under the lock, before adding
            // the position.
            state.quotes.removeIf(q -> symbol.equals(StubState.str(q, "eventSymbol")));
            state.positions.add(position);
        }
        // The position is returned so a caller can add fields to it, as the streamer symbol above
        // shows.
        return position;
    }

    /** A DAY limit order at 200 for one AAPL leg. */
    private static OrderEntry order(Action action, int quantity) {
        OrderEntry entry = new OrderEntry();
        entry.getLegs().add(new OrderEntryLeg(Security.stock("AAPL"), action, Quantity.from(String.valueOf(quantity))));
        entry.setOrderType(OrderType.LIMIT);
        entry.setLimitPrice(200);
        entry.setTimeInForce(TimeInForce.DAY);
        return entry;
    }

    /**
     * Must run on the loop, as every caller here does, since it reads the account's underlying
     * map.
     */
    private Cost entry(Security underlying) {
        return account.getUnderlyingPositionsMap().findByKey(underlying).getMarginRequirement();
    }

    private static List<Double> figures(PositionResult position, Function<ScenarioResult, Double> figure) {
        // Rounds each figure to 6 decimal places so floating results compare exactly with the
        // literals.
        return position.getScenarios().stream().map(figure).map(v -> Math.round(v * 1e6) / 1e6).toList();
    }

    private void run(Runnable task) {
        call(() -> {
            task.run();
            return null;
        });
    }

    /**
     * Any failure, whether the 10-second timeout or an exception from the task, is rethrown as an
     * AssertionError, so callers need not handle checked exceptions.
     */
    private <T> T call(Supplier<T> task) {
        try {
            return CompletableFuture.supplyAsync(task, app.runLoop()).get(10, SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits (10 s at most) until the condition, read on the run loop, holds. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition on the loop every 20 ms against a 10000 ms deadline.
        for (long end = System.currentTimeMillis() + 10_000; !call(condition::getAsBoolean); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
        }
    }

    /** Starts the request on the run loop and waits until it completes. */
    private <R extends RequestState> R done(Supplier<R> request) throws InterruptedException {
        // The request is started on the loop, then polled until it has completed; its result may
        // still be an error.
        R rs = call(request);
        await(rs::isCompleted);
        return rs;
    }
}
