// Tests of issue 15 (cash management, digital assets, TastyFx): a logged-in component against the stand-ins.
package com.cylania.app.cash;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.AppComponent;
import com.cylania.net.SocketStateSupport;
import com.cylania.stubs.StubServer;
import com.cylania.stubs.StubState;
import com.cylania.trade.model.Account;
import com.cylania.tw.ui.manager.TwSessionManager.Property;
import com.cylania.util.RequestState;

import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Starts the stand-ins, lets the caller change their seeded state, logs the user in (answering a
 * login one-time password from the stand-ins' state), lets the session manager load the accounts
 * and waits for the account streamer. What the parts own is touched on the run loop only.
 */
final class CashSession implements AutoCloseable {
    final StubServer stubs;
    final AppComponent app;
    final String username;

    private CashSession(StubServer stubs, String username) {
        this.stubs = stubs;
        this.username = username;
        app = AppComponent.create("http://127.0.0.1:" + stubs.port(),
                (method, otpHandler) -> otpHandler.submitOtp(stubs.state().lastOtp(username)));
    }

    static CashSession login(String username, String password) throws Exception {
        return login(username, password, state -> { });
    }

    static CashSession login(String username, String password, Consumer<StubState> seed) throws Exception {
        return start(username, password, seed, true);
    }

    /** Logs in without starting the trading session (for users without accounts). */
    static CashSession signIn(String username, String password) throws Exception {
        return start(username, password, state -> { }, false);
    }

    private static CashSession start(String username, String password, Consumer<StubState> seed, boolean trade)
            throws Exception {
        StubServer stubs = StubServer.start(0);
        seed.accept(stubs.state());
        CashSession s = new CashSession(stubs, username);
        AppComponent app = s.app;
        CompletableFuture<String> ready = new CompletableFuture<>();
        app.runLoop().next(() -> {
            app.sessionManager().addObserver(Property.sessionInitialized, e -> ready.complete("ready"));
            app.sessionManager().addObserver(Property.sessionInitializationError, e -> ready.complete(e.toString()));
            app.loginManager().login(username, password).addCompleteListener(rs -> {
                if (!rs.isLoaded()) {
                    ready.complete(rs.getErrorMessage());
                } else if (trade) {
                    app.sessionManager().initTradeSession();
                } else {
                    ready.complete("ready");
                }
            });
        });
        assertEquals("ready", ready.get(30, SECONDS));
        if (trade) {
            s.until(() -> app.accountStreamerManager().getStreamerState() == SocketStateSupport.State.OPEN, "the account streamer");
        }
        return s;
    }

    <T> T onLoop(Supplier<T> call) throws Exception {
        return CompletableFuture.supplyAsync(call, app.runLoop()).get(10, SECONDS);
    }

    void run(Runnable task) throws Exception {
        onLoop(() -> {
            task.run();
            return null;
        });
    }

    /** Starts the request on the run loop and waits until it is loaded or failed. */
    <R extends RequestState> R await(Supplier<R> call) throws Exception {
        CompletableFuture<R> done = new CompletableFuture<>();
        app.runLoop().next(() -> {
            R rs = call.get();
            rs.addCompleteListener(x -> done.complete(rs));
        });
        return done.get(10, SECONDS);
    }

    /** Waits until the condition, read on the run loop, holds. */
    void until(BooleanSupplier condition, String what) throws Exception {
        long end = System.nanoTime() + SECONDS.toNanos(10);
        while (!onLoop(condition::getAsBoolean)) {
            assertTrue(System.nanoTime() < end, "timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    Account account(String accountNumber) throws Exception {
        return onLoop(() -> app.session().getAccounts().stream()
                .filter(a -> a.getAccountId().equals(accountNumber)).findFirst().orElseThrow());
    }

    /** The one-time password the stand-ins sent after a request was refused for want of one. */
    String sentOtp() throws Exception {
        until(() -> stubs.state().lastOtp(username) != null, "a one-time password to be sent");
        return stubs.state().lastOtp(username);
    }

    @Override
    public void close() throws Exception {
        stubs.stop();
    }
}
