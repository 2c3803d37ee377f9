// The jobs' tests (app/): the trading session, account data, the account, market-metrics and quote streamers.
package com.cylania.app.session;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.AppComponent;
import com.cylania.app.JobSession;
import com.cylania.net.SocketStateSupport.State;
import com.cylania.stubs.StubState;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.FutureOptionProduct;
import com.cylania.trade.model.PositionEntryDelegated;
import com.cylania.trade.model.PositionGroup;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.UnderlyingQuote;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.streamer.MessageToAccountHandler;
import com.cylania.tw.streamer.MessageToGlobalHandler;
import com.cylania.tw.streamer.MessageToUserHandler;
import com.cylania.tw.ui.manager.DxFeedNativeQuoteStreamerManager;
import com.cylania.tw.ui.manager.TwSessionManager.InitError;
import com.cylania.tw.ui.manager.TwSessionManager.Property;
import com.cylania.ui.manager.MessageToCustomerMonitor;
import com.cylania.util.RequestState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Tests drive the app component's session start, account refreshes, account, market-metrics and
 * quote streamers, and position groups against the StubState that each JobSession serves. Each
 * test opens its own session in try-with-resources, so the session is closed even when an
 * assertion fails. Tests that call signIn start the trade session themselves or check what fails
 * before it starts. Tests that call login rely on accounts that are already loaded.
 */
class SessionJobsTest {
    /**
     * An equity option built from its padded option symbol. The position-group test needs alice's
     * main account to hold it, because findPositionEntry must return an entry for it there.
     */
    private static final Security SPY_CALL = TwSymbolUtil.toSecurity("SPY   250620C00550000", "Equity Option");

    /**
     * Gson's getAsJsonObject throws if the text parses to something other than an object, so every
     * caller passes object literals.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * Assumes the account holds the security: the found entry is used without a check.
     */
    private static double quantity(Account account, Security security) {
        return account.getPosition().findPositionEntry(security).getQuantity().toDouble();
    }

    /**
     * The realized-gain summary kept for the underlying's stock key, as getValueWithEffect reports
     * it.
     */
    private static double yearGain(Account account, String underlying) {
        return account.getUnderlyingPositionsMap().findByKey(Security.stock(underlying)).getRealizedGain().getValueWithEffect();
    }

    /** Sends the change until the model shows it: a subscription only takes pushes once the server has it. */
    private static void pushUntil(JobSession s, Runnable push, BooleanSupplier arrived, String what) throws Exception {
        // The check runs before the push, so nothing is pushed once the change has arrived. The
        // push repeats on each poll that fails, which resends a change the server dropped because
        // the subscription had not reached it yet.
        s.until(() -> {
            if (arrived.getAsBoolean()) return true;
            push.run();
            return false;
        }, what);
    }

    @Test
    void startingTheSessionLoadsTokenInstrumentsAndAccountsThenConnectsTheAccountStreamer() throws Exception {
        // signIn logs in without starting the trade session, so this test starts it itself.
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            List<String> events = new CopyOnWriteArrayList<>();
            // Observers are added in the same loop task that starts the session, so no property
            // change can fire before they are listening. Each observer records its own Property's
            // name.
            RequestState init = s.onLoop(() -> {
                for (Property p : Property.values()) s.app.sessionManager().addObserver(p, e -> events.add(p.name()));
                return s.app.sessionManager().initTradeSession();
            });
            // until polls, because the session start finishes asynchronously.
            s.until(init::isCompleted, "the session start");
            assertTrue(init.isLoaded(), init.getErrorMessage());
            // The exact order of the start sequence. Adding, dropping or reordering a step breaks
            // this assertion.
            assertEquals(List.of("sessionLoading", "accountsLoading", "accountsLoaded", "accountStreamerStarting",
                    "accountStreamerStarted", "sessionInitialized"), events);
            // The dxLink URL comes back pointing at this StubState's port with the /dxlink path.
            assertEquals("ws://127.0.0.1:" + s.stubs.port() + "/dxlink", s.onLoop(() -> s.app.session().getQuoteStreamerTokenAuth().getDxLinkUrl()));
            // The streamer token the session holds must be one that StubState issued.
            assertTrue(s.stubs.state().quoteTokens.containsKey(s.onLoop(s.app.session()::getStreamerToken)));
            // The future-option product table is loaded by the start: EW4 resolves to the /ES
            // root.
            assertEquals("/ES", FutureOptionProduct.lookup("EW4").getFutureRootSymbol());
            // 5WT00001 trades futures, 5WT00002 crypto: the session takes both from the trading statuses.
            assertEquals("5WT00001 5WT00002 loaded futures crypto 5WT00002", s.onLoop(() -> s.app.session().getAccounts().stream()
                    .map(Account::getAccountId).collect(Collectors.joining(" ")) + (s.app.session().isLoaded() ? " loaded" : "")
                    + (s.app.session().isFuturesEnabled() ? " futures" : "") + (s.app.session().isCryptoEnabled() ? " crypto " : "")
                    + s.app.session().getCryptoEnabledAccounts().get(0).getAccountId()));
            // Checked last, because the account streamer opens asynchronously after the start is
            // reported.
            s.until(() -> s.app.accountStreamerManager().getStreamerState() == State.OPEN, "the account streamer");
        }
    }

    @Test
    void errorPathsNoTokenNoAccountsAndARefusedStreamerToken() throws Exception {
        // carol has no accounts, which the second step below relies on.
        try (JobSession carol = JobSession.signIn("carol", "carol-pass")) {
            // A second component on the same port that never logs in, so it has no session token.
            // Its handler ignores everything.
            AppComponent loggedOut = AppComponent.create("http://127.0.0.1:" + carol.stubs.port(), (m, h) -> { });
            List<String> errors = new CopyOnWriteArrayList<>();
            // This component belongs to no JobSession, so its observer and its start run on its
            // own run loop through supplyAsync. The get waits at most ten seconds.
            RequestState none = CompletableFuture.supplyAsync(() -> {
                loggedOut.sessionManager().addObserver(Property.sessionInitializationError,
                        e -> errors.add(e.getInitError() + " " + e.getMessage()));
                return loggedOut.sessionManager().initTradeSession();
            }, loggedOut.runLoop()).get(10, SECONDS);
            assertEquals("Session token missing", none.getErrorMessage());

            // carol's observer is added once and stays, so it also records the later refused
            // start.
            RequestState noAccounts = carol.onLoop(() -> {
                carol.app.sessionManager().addObserver(Property.sessionInitializationError,
                        e -> errors.add(e.getInitError() + " " + e.getMessage()));
                return carol.app.sessionManager().initTradeSession();
            });
            carol.until(noAccounts::isCompleted, "the session start");
            assertEquals("Please make sure you have an account", noAccounts.getErrorMessage());

            // StubState is mutated under its own lock, as elsewhere in these tests. Clearing the
            // sessions makes the server reject carol's token, so fetching the streamer token
            // fails.
            synchronized (carol.stubs.state()) {
                carol.stubs.state().sessions.clear();
            }
            RequestState refused = carol.onLoop(carol.app.sessionManager()::initTradeSession);
            carol.until(refused::isCompleted, "the session start");
            // The refused start reports the server's 401 as its status code.
            assertEquals(401, refused.getStatusCode());
            // The first error comes from the logged-out component and the second from carol's
            // first start. Only the third error's prefix is fixed, because its message comes from
            // the refused request.
            assertEquals(List.of("MISSING_AUTH_TOKEN Session token missing", "NO_ACCOUNTS Please make sure you have an account"),
                    errors.subList(0, 2));
            assertTrue(errors.get(2).startsWith(InitError.STREAMER_TOKEN_FAILED + " "), errors.get(2));
        }
    }

    /** The stand-ins gone just as the account streamer connects: the session start fails and says so. */
    @Test
    void anAccountStreamerThatCannotConnectFailsTheSessionStart() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            List<String> errors = new CopyOnWriteArrayList<>();
            RequestState init = s.onLoop(() -> {
                s.app.sessionManager().addObserver(Property.sessionInitializationError, e -> errors.add(e.getInitError() + ""));
                // Stops the server synchronously when the streamer is about to start, so the
                // connect finds nothing. The observer lambda cannot throw a checked exception,
                // hence the UncheckedIOException.
                s.app.sessionManager().addObserver(Property.accountStreamerStarting, e -> {
                    try {
                        s.stubs.stop();
                    } catch (IOException x) {
                        throw new UncheckedIOException(x);
                    }
                });
                return s.app.sessionManager().initTradeSession();
            });
            s.until(init::isCompleted, "the session start");
            // Exactly one error is reported, and it is FAILED_TO_LOAD_ACCOUNTS rather than a
            // streamer-specific one.
            assertEquals(List.of(InitError.FAILED_TO_LOAD_ACCOUNTS + ""), errors);
            // After the failure, a new initTradeSession returns a different RequestState instead
            // of handing back the failed one.
            assertNotSame(init, s.onLoop(s.app.sessionManager()::initTradeSession));
        }
    }

    @Test
    void fullRefreshReadsEveryPartQuickRefreshOnlyPositionsAndBalancesAndTheThrottleBatches() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            Account main = s.account("5WT00001");
            Account roth = s.account("5WT00002");
            // The session start's full refresh: year gains summed per account and per underlying.
            s.until(() -> main.getPositionStatistics().getRealizedGain() != null, "the year-gain summaries");
            // 640 equals -210 + 850, the SPY and MSFT gains together. Capital requirements are
            // only reachable on the TwAccount subtype, hence the cast.
            assertEquals("640.0 -210.0 850.0 -2.0 true", s.onLoop(() -> main.getPositionStatistics().getRealizedGain().getValueWithEffect()
                    + " " + yearGain(main, "SPY") + " " + yearGain(main, "MSFT") + " " + main.getPositionStatistics().getCommissions().getValueWithEffect()
                    + " " + (((com.cylania.tw.model.TwAccount) main).getCapitalRequirements() != null)));

            // These changes are made on the server without a push, so only a fetch can bring them
            // into the model.
            StubState state = s.stubs.state();
            synchronized (state) {
                // Changed on the server without a push.
                state.balances.get("5WT00001").addProperty("net-liquidating-value", 60000.0);
                state.accounts.get("5WT00001").getAsJsonObject("trading-status").addProperty("is-closing-only", true);
                JsonObject aapl = state.positionsOf("5WT00001").get(0);
                aapl.addProperty("quantity", "150");
                aapl.addProperty("yearly-realized-gain", 100.0);
            }
            // A quick refresh: only positions and balances are read.
            s.run(() -> s.app.accountService().updatePositions(main));
            // Both values are waited for, since balances and positions may land separately.
            s.until(() -> main.getAccountValue() == 60000.0 && quantity(main, Security.stock("AAPL")) == 150, "the quick refresh");
            // The quick refresh does not read the trading status, so the closing-only flag is
            // still false.
            assertFalse(s.onLoop(main::isClosingOnly));

            // The full refresh also reads the trading status, which is why closing-only is true
            // afterwards.
            RequestState full = s.await(() -> s.app.sessionManager().reloadAccounts(List.of(main)));
            assertTrue(full.isLoaded() && s.onLoop(main::isClosingOnly) && s.onLoop(main::isLoaded));
            // 740 is 640 + 100: AAPL's year gain went from contributing nothing to 100, and the
            // summary is recomputed asynchronously.
            s.until(() -> main.getPositionStatistics().getRealizedGain().getValueWithEffect() == 740.0, "the new year gain");

            // The modules' AccountService batches the accounts asked for within the throttle into one refresh.
            synchronized (state) {
                // Distinct cash values per account make it visible that one refresh covered both
                // accounts.
                state.balances.get("5WT00001").addProperty("cash-balance", 1.5);
                state.balances.get("5WT00002").addProperty("cash-balance", 2.5);
            }
            // Both requests are made in one loop task, so they fall within the same throttle
            // window and share one RequestState.
            RequestState[] batch = s.onLoop(() -> new RequestState[] {s.app.throttledAccountService().updateAccounts(List.of(main)),
                    s.app.throttledAccountService().updateAccounts(List.of(roth))});
            assertSame(batch[0], batch[1]);
            s.until(batch[0]::isCompleted, "the batch");
            // 1.5 and 2.5 both arriving shows that the single batch refreshed both accounts.
            assertEquals("true 1.5 2.5", s.onLoop(() -> batch[0].isLoaded() + " " + main.getCashValue() + " " + roth.getCashValue()));
        }
    }

    @Test
    void refreshErrorPathsAMissingTradingStatusOrRefusedPositionsFailTheRefreshAndNoAccountsSendsNothing() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            Account roth = s.account("5WT00002");
            // An empty account list is already loaded inside the same loop task, so nothing waits
            // on a request.
            assertTrue(s.onLoop(() -> s.app.accountService().updateAccounts(List.of()).isLoaded()));
            synchronized (s.stubs.state()) {
                // Without a trading status the full refresh cannot complete for this account.
                s.stubs.state().accounts.get("5WT00002").remove("trading-status");
            }
            RequestState failed = s.await(() -> s.app.sessionManager().reloadAccounts(List.of(roth)));
            assertTrue(failed.isError(), failed.getDetailedStatus());
            // A failed refresh leaves the account marked not loaded.
            assertFalse(s.onLoop(roth::isLoaded));
            // A refused positions fetch fails the refresh as well, instead of leaving it waiting for the positions.
            synchronized (s.stubs.state()) {
                // Once the account is gone, the server answers the positions fetch with 404.
                s.stubs.state().accounts.remove("5WT00002");
            }
            assertEquals(404, s.await(() -> s.app.sessionManager().reloadAccounts(List.of(roth))).getStatusCode());
        }
    }

    @Test
    void everyAccountEventPushedChangesTheModelAsItsHandlerSays() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            Account main = s.account("5WT00001");
            // A fresh monitor: the handlers below report into it, and its observers record what
            // they receive.
            MessageToCustomerMonitor monitor = new MessageToCustomerMonitor();
            List<String> messages = new CopyOnWriteArrayList<>();
            // Nothing in the modules binds the (deprecated) message handlers: wired as their constructors say.
            s.run(() -> {
                new MessageToUserHandler(monitor).subscribe(s.app.accountStreamer());
                new MessageToAccountHandler(monitor).subscribe(s.app.accountStreamer());
                new MessageToGlobalHandler(monitor).subscribe(s.app.accountStreamer());
                // One observer per message type, recording the type and the message's text field.
                for (MessageToCustomerMonitor.Type t : MessageToCustomerMonitor.Type.values()) {
                    monitor.addObserver(t, e -> messages.add(t + ": " + e.getMessage().get("text")));
                }
            });
            StubState state = s.stubs.state();
            synchronized (state) {
                // The stored position is copied, so the change reaches the model only through
                // putPosition's push and not by editing StubState's row in place.
                JsonObject aapl = state.positionsOf("5WT00001").get(0).deepCopy();
                aapl.addProperty("quantity", "40");
                aapl.addProperty("yearly-realized-gain", 75.0);
                state.putPosition(aapl);
                // A day-trade count of 3 shows up in the model as getRoundTrips.
                state.updateTradingStatus("5WT00001", json("{\"is-closing-only\": true, \"day-trade-count\": 3}"));
                state.updateBalance("5WT00001", json("{\"net-liquidating-value\": 61000.5}"));
                // All three messages go out on the account channel and are routed by their event
                // type.
                state.publish("account", "CustomerMessage", json("{\"text\": \"to alice\"}"));
                state.publish("account", "AccountMessage", json("{\"account-number\": \"5WT00001\", \"text\": \"to the account\"}"));
                state.publish("account", "GlobalMessage", json("{\"text\": \"to everyone\"}"));
            }
            // The balance is pushed before the messages, so waiting for all three messages and the
            // balance covers every event.
            s.until(() -> messages.size() == 3 && main.getAccountValue() == 61000.5, "the pushed events");
            assertEquals("40.0 75.0 true 3 61000.5", s.onLoop(() -> quantity(main, Security.stock("AAPL")) + " " + yearGain(main, "AAPL")
                    + " " + main.isClosingOnly() + " " + main.getRoundTrips() + " " + main.getAccountValue()));
            // The messages are expected in the order they were published.
            assertEquals(List.of("User: to alice", "Account: to the account", "Global: to everyone"), messages);
            // Pushed events stamp the account with their state time.
            assertTrue(s.onLoop(main::getLastStateTimestamp) > 0);
        }
    }

    @Test
    void afterADropTheAccountStreamerReconnectsAndRefreshesChangedAccountsUnlessTheSessionIsInvalid() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            Account main = s.account("5WT00001");
            StubState state = s.stubs.state();
            // A first push sets the account's state timestamp. Waiting for it proves the streamer
            // delivers before the socket is dropped.
            state.updateBalance("5WT00001", json("{\"cash-balance\": 30000.0}"));
            s.until(() -> main.getLastStateTimestamp() > 0, "a pushed event's timestamp");
            synchronized (state) {
                // Changed while the socket is down: only the refresh after reconnecting brings it.
                state.dropSockets("streamer");
                state.updateBalance("5WT00001", json("{\"net-liquidating-value\": 70000.0}"));
            }
            // 70000 can only come from the refresh the streamer runs after reconnecting.
            s.until(() -> main.getAccountValue() == 70000.0, "the refresh after reconnecting");
            s.until(() -> s.app.accountStreamerManager().getStreamerState() == State.OPEN, "the account streamer");

            synchronized (state) {
                // With the sessions cleared the token is invalid, so a reconnect is refused with
                // 401 instead of refreshing.
                state.sessions.clear();
            }
            assertEquals(401, s.await(() -> s.app.accountStreamerManager().reconnect()).getStatusCode());
        }
    }

    @Test
    void marketMetricsArriveOverStompAndAreRefreshedByRestAfterAReconnect() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            StubState state = s.stubs.state();
            s.until(() -> !s.app.marketMetricsStreamer().isClosed(), "the market-metrics streamer");
            // A stock's quote from the quote service is an UnderlyingQuote, which carries the
            // metrics.
            UnderlyingQuote aapl = s.onLoop(() -> (UnderlyingQuote) s.app.quoteService().getQuote(Security.stock("AAPL")));
            s.run(() -> s.app.marketMetricsStreamer().subscribeToQuotes(List.of(aapl)));
            // pushUntil is needed because metric pushes are only taken once the server has the
            // subscription.
            pushUntil(s, () -> state.updateMetrics("AAPL", json("{\"beta\": 1.5}")), () -> aapl.getBeta() == 1.5, "a pushed metric");
            // The dropped socket cannot push the 1.7 update, so it arrives only through the REST
            // refresh after reconnecting.
            synchronized (state) {
                state.dropSockets("metrics");
                state.updateMetrics("AAPL", json("{\"beta\": 1.7}"));
            }
            s.until(() -> aapl.getBeta() == 1.7, "the REST refresh after reconnecting");
        }
    }

    @Test
    void subscribingSendsEachSymbolsCurrentMetrics() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            s.until(() -> !s.app.marketMetricsStreamer().isClosed(), "the market-metrics streamer");
            UnderlyingQuote spy = s.onLoop(() -> (UnderlyingQuote) s.app.quoteService().getQuote(Security.stock("SPY")));
            UnderlyingQuote aapl = s.onLoop(() -> (UnderlyingQuote) s.app.quoteService().getQuote(Security.stock("AAPL")));
            s.run(() -> s.app.marketMetricsStreamer().subscribeToQuotes(List.of(spy, aapl)));
            // 1.0 and 1.21 are StubState's seeded metrics. They arrive on subscribing alone, with
            // no update.
            s.until(() -> spy.getBeta() == 1.0 && aapl.getBeta() == 1.21, "the seeded metrics");
        }
    }

    @Test
    void quotesArriveAndAreResubscribedAfterADrop() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            StubState state = s.stubs.state();
            // The quote streamer is connected explicitly, and await returns its completed state.
            assertTrue(s.await(() -> s.app.quoteStreamerManager().connect()).isLoaded());
            Quote aapl = s.onLoop(() -> s.app.quoteService().getQuote(Security.stock("AAPL")));
            // 189.5 is StubState's seeded AAPL bid.
            s.until(() -> aapl.getBid() == 189.5, "the stored quote");
            synchronized (state) {
                state.dropSockets("dxlink");
                // The new quote is stored while the socket is down, so only a resubscription on
                // the new socket can deliver it.
                state.putQuote(json("{\"eventType\": \"Quote\", \"eventSymbol\": \"AAPL\", \"bidPrice\": 190.1, \"askPrice\": 190.2}"));
            }
            s.until(() -> aapl.getBid() == 190.1 && s.app.quoteStreamerManager().isConnected(), "the quote on the new socket");
        }
    }

    @Test
    void theNativeQuoteStreamerPausesAndResumesAndNeedsAToken() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            DxFeedNativeQuoteStreamerManager quotes = s.app.dxFeedNativeQuoteStreamerManager();
            assertTrue(s.await(quotes::connect).isLoaded());
            s.until(() -> quotes.getStreamerState() == State.OPEN, "the quote streamer");
            Quote aapl = s.onLoop(() -> s.app.quoteService().getQuote(Security.stock("AAPL")));
            s.until(() -> aapl.getBid() == 189.5, "the stored quote");
            // Pausing closes the streamer, but isConnected stays true, unlike a disconnect.
            s.run(quotes::pause);
            s.until(() -> quotes.getStreamerState() == State.CLOSE, "the pause");
            assertTrue(s.onLoop(quotes::isConnected));
            // The quote is stored while paused, so it can only arrive after resuming.
            s.stubs.state().putQuote(json("{\"eventType\": \"Quote\", \"eventSymbol\": \"AAPL\", \"bidPrice\": 191.0, \"askPrice\": 191.1}"));
            s.run(quotes::reconnect);
            s.until(() -> aapl.getBid() == 191.0 && quotes.getStreamerState() == State.OPEN, "the quote after resuming");
        }
        // Without a started trade session there is no quote token, so connect fails with this
        // message.
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            assertEquals("Not ready to connect to dxFeedStreamer",
                    s.onLoop(() -> s.app.dxFeedNativeQuoteStreamerManager().connect().getErrorMessage()));
        }
    }

    @Test
    void positionGroupsAreCreatedListedAndDeleted() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            Account main = s.account("5WT00001");
            var service = s.app.positionGroupService();
            // Built on the loop because it reads main's positions. A null id is passed, and the
            // server assigns the id on create.
            PositionGroup group = s.onLoop(() -> {
                PositionGroup g = new PositionGroup(null, main, Security.stock("SPY"));
                g.setName("SPY calls");
                g.getEntries().add(new PositionEntryDelegated(main.getPosition().findPositionEntry(SPY_CALL), g, true));
                return g;
            });
            PositionGroup created = s.await(() -> service.create(group)).getValue();
            // The created group comes back from the server with id 1, its name, its underlying and
            // the option symbol as its only entry.
            assertEquals("1 SPY calls SPY [" + SPY_CALL.getSymbol() + "]", created.getId() + " " + created.getName() + " "
                    + created.getUnderlyingSecurity().getSymbol() + " " + created.getEntries().stream().map(e -> e.getSecurity().getSymbol()).toList());
            // The fetched group is mapped back to the same Account instance, not a copy.
            assertSame(main, s.await(() -> service.fetchForAccount(main)).getValue().get(0).getAccount());
            assertTrue(s.await(() -> service.delete(created)).isLoaded());
            assertTrue(s.await(() -> service.fetchForAccount(main)).getValue().isEmpty());
            // Error paths: the group is gone; a position the account does not hold is refused.
            assertEquals(404, s.await(() -> service.delete(created)).getStatusCode());
            // Built while MSFT is still held, so findPositionEntry returns an entry. The
            // server-side removal below must come after this.
            PositionGroup foreign = s.onLoop(() -> {
                PositionGroup g = new PositionGroup(null, main, Security.stock("MSFT"));
                g.getEntries().add(new PositionEntryDelegated(main.getPosition().findPositionEntry(Security.stock("MSFT")), g, true));
                return g;
            });
            synchronized (s.stubs.state()) {
                // Only the server forgets MSFT, so the create is refused with 422 even though the
                // model still holds the position.
                s.stubs.state().positions.removeIf(p -> "MSFT".equals(StubState.str(p, "symbol")));
            }
            var refused = s.await(() -> service.create(foreign));
            assertEquals(422, refused.getStatusCode());
        }
    }
}
