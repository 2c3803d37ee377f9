// The program's tests (app/): a logged-in program against its own stand-ins.
package com.cylania.app.transactions;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.cylania.app.AppComponent;
import com.cylania.stubs.StubServer;
import com.cylania.trade.model.Account;
import com.cylania.tw.ui.manager.TwSessionManager.Property;
import com.cylania.util.RequestState;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/**
 * Stand-ins on a free port and the component the start builds, logged in as alice (accounts
 * 5WT00001 and 5WT00002). The models are touched on the run loop only.
 */
final class Session implements AutoCloseable {
    final StubServer stubs;
    final AppComponent app;

    private Session(StubServer stubs, AppComponent app) {
        this.stubs = stubs;
        this.app = app;
    }

    /**
     * Logs in and lets the session manager load the accounts and start the account streamer.
     */
    static Session alice() throws Exception {
        StubServer stubs = StubServer.start(0);
        AppComponent app = AppComponent.create("http://127.0.0.1:" + stubs.port(),
                (method, otpHandler) -> fail("alice has no two-factor login"));
        CompletableFuture<String> ready = new CompletableFuture<>();
        app.runLoop().next(() -> {
            app.sessionManager().addObserver(Property.sessionInitialized, e -> ready.complete("initialized"));
            app.sessionManager().addObserver(Property.sessionInitializationError, e -> ready.complete(e.toString()));
            app.loginManager().login("alice", "alice-pass").addCompleteListener(rs -> {
                if (rs.isLoaded()) {
                    app.sessionManager().initTradeSession();
                } else {
                    ready.complete(rs.getErrorMessage());
                }
            });
        });
        assertEquals("initialized", ready.get(30, SECONDS));
        return new Session(stubs, app);
    }

    <T> T onLoop(Supplier<T> call) throws Exception {
        return CompletableFuture.supplyAsync(call, app.runLoop()).get(10, SECONDS);
    }

    /**
     * Starts the request on the run loop and waits until it completes; a null request gives null.
     */
    <R extends RequestState> R await(Supplier<R> request) throws Exception {
        CompletableFuture<R> done = new CompletableFuture<>();
        app.runLoop().next(() -> {
            R rs = request.get();
            if (rs == null) {
                done.complete(null);
            } else {
                rs.addCompleteListener(completed -> done.complete(rs));
            }
        });
        return done.get(10, SECONDS);
    }

    Account account(String number) throws Exception {
        return onLoop(() -> app.session().getAccounts().stream().filter(a -> a.getAccountId().equals(number))
                .findFirst().orElseThrow());
    }

    /**
     * Pushes an order event on the account streamer, as the server pushes order changes, until
     * arrived finds its effect (the streamer may still be subscribing to the accounts). (Lenient
     * JSON: ' quotes too.)
     */
    <T> T pushOrder(String json, Supplier<T> arrived) throws Exception {
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            if (i % 10 == 0) {
                stubs.state().publish("account", "Order", JsonParser.parseString(json).getAsJsonObject());
            }
            T value = onLoop(arrived);
            if (value != null) {
                return value;
            }
        }
        return fail("the order event had no effect");
    }

    @Override
    public void close() throws IOException {
        stubs.stop();
    }
}
