// The program's start (app/): main's path through the component, against the stand-ins.
package com.cylania.app;

import static java.util.concurrent.TimeUnit.SECONDS;
import static java.util.stream.Collectors.toMap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.cylania.stubs.StubServer;
import com.cylania.stubs.StubState;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.PositionType;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Each test runs Main's entry points against a fresh stub server on a free port and collects the
 * printed lines; exit codes are recorded as lines instead of ending the JVM.
 */
class MainTest {

    @Test
    void loginLoadsTheSeededAccountsAndConnectsTheStreamers() throws Exception {
        StubServer stubs = StubServer.start(0);
        try {
            AppComponent app = AppComponent.create("http://127.0.0.1:" + stubs.port(),
                    (method, otpHandler) -> fail("alice has no two-factor login"));
            List<String> lines = new CopyOnWriteArrayList<>();
            CountDownLatch connected = new CountDownLatch(1);
            app.runLoop().next(() -> Main.start(app, "alice", "alice-pass", line -> {
                lines.add(line);
                if (line.equals("streamers connected")) {
                    connected.countDown();
                }
            }, code -> lines.add("exit " + code)));
            // On timeout, the failure message shows every line printed so far.
            assertTrue(connected.await(30, SECONDS), () -> String.join("\n", lines));

            StubState state = stubs.state();
            // Only the seeded accounts whose customer-id matches alice's are expected in the
            // session.
            String customerId = StubState.str(state.users.get("alice"), "customer-id");
            // The model is read on the run loop, where the parts change it.
            String held = CompletableFuture.supplyAsync(() -> app.session().getAccounts().stream()
                    .map(MainTest::describe).collect(Collectors.joining("\n")), app.runLoop()).get(5, SECONDS);
            String seeded = state.accounts.values().stream()
                    .filter(entry -> Objects.equals(customerId, StubState.str(entry, "customer-id")))
                    .map(entry -> describe(state, StubState.str(entry.getAsJsonObject("account"), "account-number")))
                    .collect(Collectors.joining("\n"));
            // Both sides are joined in their own iteration order, so the test also needs the
            // session's accounts in the same order as the stub's account map.
            assertEquals(seeded, held);
        } finally {
            stubs.stop();
        }
    }

    @Test
    void aLoginFromANewDeviceAsksTheQuestionThenTheCodeOnStdin() throws Exception {
        StubServer stubs = StubServer.start(0);
        try {
            AppComponent app = AppComponent.create("http://127.0.0.1:" + stubs.port(),
                    (method, otpHandler) -> fail("dave has no two-factor login"));
            List<String> lines = new CopyOnWriteArrayList<>();
            CountDownLatch loggedIn = new CountDownLatch(1);
            // Typed by the user: the answer, then the code the stand-ins sent once it was accepted.
            BufferedReader stdin = new BufferedReader(new StringReader("")) {
                private boolean answered;

                @Override
                public String readLine() {
                    String line = answered ? stubs.state().lastOtp("dave") : "Elm Street";
                    answered = true;
                    return line;
                }
            };
            Consumer<String> out = line -> {
                lines.add(line);
                // The "user" line is printed only after a successful login, so it marks the end of
                // the challenge.
                if (line.startsWith("user ")) {
                    loggedIn.countDown();
                }
            };
            // Same order as main: the challenge listener first, then the login.
            app.runLoop().next(() -> {
                Main.deviceChallengeFromStdin(app, stdin, out, code -> lines.add("exit " + code));
                Main.start(app, "dave", "dave-pass", out, code -> lines.add("exit " + code));
            });
            assertTrue(loggedIn.await(30, SECONDS), () -> String.join("\n", lines));
            // Only the first four lines are checked; the lines printed after the trade session
            // starts are left unchecked.
            assertEquals(List.of("login dave", "new device (Desktop (JVM), Chicago, IL): Name of your first school?",
                    "device code (SMS):", "user dave dave@example.com"), lines.subList(0, 4));
        } finally {
            stubs.stop();
        }
    }

    @Test
    void stdinAtItsEndWhenTheOneTimePasswordIsAskedStopsTheLogin() throws Exception {
        StubServer stubs = StubServer.start(0);
        try {
            List<String> lines = new CopyOnWriteArrayList<>();
            CompletableFuture<Integer> exit = new CompletableFuture<>();
            AppComponent app = AppComponent.create("http://127.0.0.1:" + stubs.port(),
                    Main.otpFromStdin(new BufferedReader(new StringReader("")), lines::add, exit::complete));
            app.runLoop().next(() -> Main.start(app, "bob", "bob-pass", lines::add, exit::complete));
            assertEquals(1, exit.get(30, SECONDS), () -> String.join("\n", lines));
            // The whole list is compared, so nothing else may be printed after the failure.
            assertEquals(List.of("login bob", "one-time password (SMS):", "login failed: no input"), lines);
        } finally {
            stubs.stop();
        }
    }

    /**
     * Short positions count negatively, and entries with the same symbol are summed into a map
     * sorted by symbol; for example, long 10 and short 4 of one symbol give 6.0.
     */
    private static String describe(Account account) {
        // The parts keep the quantity unsigned and the direction apart.
        Map<String, Double> positions = Main.positions(account).collect(toMap(p -> p.getSecurity().getSymbol(),
                p -> (p.getPositionType() == PositionType.SHORT ? -1 : 1) * p.getQuantity().toDouble(), Double::sum,
                TreeMap::new));
        return account.getAccountId() + " " + account.getAccountValue() + " " + account.getCashValue() + " " + positions;
    }

    /**
     * Builds the same "id value cash {symbol=qty}" shape from the stub's seed, taking quantities
     * as stored, so equal strings mean the session holds the seeded data.
     */
    private static String describe(StubState state, String accountNumber) {
        JsonObject balance = state.balances.get(accountNumber);
        Map<String, Double> positions = state.positionsOf(accountNumber).stream()
                .collect(toMap(p -> StubState.str(p, "symbol"), p -> p.get("quantity").getAsDouble(), Double::sum,
                        TreeMap::new));
        return accountNumber + " " + balance.get("net-liquidating-value").getAsDouble() + " "
                + balance.get("cash-balance").getAsDouble() + " " + positions;
    }
}
