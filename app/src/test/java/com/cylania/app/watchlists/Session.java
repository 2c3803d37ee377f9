// The jobs' tests (app/): the component against the stand-ins, for watchlists, alerts, preferences and permissions.
package com.cylania.app.watchlists;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.cylania.app.AppComponent;
import com.cylania.net.SocketStateSupport;
import com.cylania.stubs.StubServer;
import com.cylania.trade.model.Account;
import com.cylania.tw.net.TwWebSocketStreamer.EventType;
import com.cylania.tw.net.event.TwStreamerEvent;
import com.cylania.tw.ui.manager.TwSessionManager.Property;
import com.cylania.util.RequestState;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Starts the stand-ins and the component; alice() also logs alice in and lets the session load her
 * accounts and connect the account streamer. Everything touching the model runs on the run loop.
 */
final class Session implements AutoCloseable {
    final StubServer stubs;
    final AppComponent app;

    /** Nobody logged in. */
    Session() throws Exception {
        stubs = StubServer.start(0);
        app = AppComponent.create("http://127.0.0.1:" + stubs.port(), (method, otp) -> fail("no two-factor login"));
    }

    static Session alice() throws Exception {
        Session s = new Session();
        CountDownLatch initialized = new CountDownLatch(1);
        List<TwStreamerEvent> balances = new CopyOnWriteArrayList<>();
        s.run(() -> {
            s.app.sessionManager().addObserver(Property.sessionInitialized, e -> initialized.countDown());
            s.app.accountStreamer().addObserver(balances::add, EventType.AccountBalance);
            s.app.loginManager().login("alice", "alice-pass")
                    .addCompleteListener(rs -> s.app.sessionManager().initTradeSession());
        });
        assertTrue(initialized.await(30, SECONDS), "session initialized");
        s.await(() -> s.app.accountStreamerManager().getStreamerState() == SocketStateSupport.State.OPEN);
        // A balance pushed back shows that the streamer now follows alice's accounts.
        s.stubs.state().updateBalance("5WT00001", new JsonObject());
        s.await(() -> !balances.isEmpty());
        return s;
    }

    @Override
    public void close() throws Exception {
        stubs.stop();
    }

    void run(Runnable task) {
        call(() -> {
            task.run();
            return null;
        });
    }

    <T> T call(Supplier<T> task) {
        try {
            return CompletableFuture.supplyAsync(task, app.runLoop()).get(10, SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits (10 s at most) until the condition, read on the run loop, holds. */
    void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !call(condition::getAsBoolean); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
        }
    }

    /** Starts the request on the run loop and waits until it completes. */
    <R extends RequestState> R done(Supplier<R> request) throws InterruptedException {
        R rs = call(request);
        await(rs::isCompleted);
        return rs;
    }

    Account account(String number) {
        return call(() -> app.session().getAccounts().findByKey(number));
    }
}
