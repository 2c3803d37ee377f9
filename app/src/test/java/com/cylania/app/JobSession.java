// The jobs' tests (app/): the component against the stand-ins, shared by the areas' tests.
package com.cylania.app;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.net.SocketStateSupport;
import com.cylania.stubs.StubServer;
import com.cylania.stubs.StubState;
import com.cylania.trade.model.Account;
import com.cylania.tw.net.TwWebSocketStreamer.EventType;
import com.cylania.tw.ui.manager.TwOtpDelegate;
import com.cylania.tw.ui.manager.TwSessionManager.Property;
import com.cylania.util.RequestState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Starts the stand-ins on a free port and the component the start builds; its one-time-password
 * delegate answers with the code the stand-ins sent. login() also lets the session manager load the
 * accounts and waits until the account streamer follows them. What the parts own is touched on the
 * run loop only.
 */
public class JobSession implements AutoCloseable {
    public final StubServer stubs;
    public final AppComponent app;
    public String username;

    /** Nobody logged in. */
    public JobSession() throws Exception {
        this(false);
    }

    /** Nobody logged in; the component is an admin's when admin is true. */
    public JobSession(boolean admin) throws Exception {
        stubs = StubServer.start(0);
        TwOtpDelegate otpDelegate = (method, otpHandler) -> otpHandler.submitOtp(stubs.state().lastOtp(username));
        String baseUrl = "http://127.0.0.1:" + stubs.port();
        app = admin ? AppComponent.createAdmin(baseUrl, otpDelegate) : AppComponent.create(baseUrl, otpDelegate);
    }

    public static JobSession login(String username, String password) throws Exception {
        return login(username, password, state -> { });
    }

    /** Lets seed change the stand-ins' state first. */
    public static JobSession login(String username, String password, Consumer<StubState> seed) throws Exception {
        JobSession s = new JobSession();
        seed.accept(s.stubs.state());
        s.logIn(username, password, true);
        return s;
    }

    /** Logs in without starting the trading session (for users without accounts). */
    public static JobSession signIn(String username, String password) throws Exception {
        JobSession s = new JobSession();
        s.logIn(username, password, false);
        return s;
    }

    protected void logIn(String username, String password, boolean trade) throws Exception {
        this.username = username;
        CompletableFuture<String> ready = new CompletableFuture<>();
        run(() -> {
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
            until(() -> app.accountStreamerManager().getStreamerState() == SocketStateSupport.State.OPEN, "the account streamer");
            // A balance pushed back shows that the streamer now follows the user's accounts.
            CountDownLatch pushed = new CountDownLatch(1);
            run(() -> app.accountStreamer().addObserver(e -> pushed.countDown(), EventType.AccountBalance));
            stubs.state().updateBalance(onLoop(() -> app.session().getAccounts().get(0).getAccountId()), new JsonObject());
            assertTrue(pushed.await(10, SECONDS), "the account streamer follows the accounts");
        }
    }

    /** The call's result, made on the run loop. */
    public <T> T onLoop(Supplier<T> call) {
        try {
            return CompletableFuture.supplyAsync(call, app.runLoop()).get(10, SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public void run(Runnable task) {
        onLoop(() -> {
            task.run();
            return null;
        });
    }

    /** Starts the request on the run loop and waits until it is loaded or failed; a null request gives null. */
    public <R extends RequestState> R await(Supplier<R> request) {
        CompletableFuture<R> done = new CompletableFuture<>();
        app.runLoop().next(() -> {
            R rs = request.get();
            if (rs == null) {
                done.complete(null);
            } else {
                rs.addCompleteListener(x -> done.complete(rs));
            }
        });
        try {
            return done.get(10, SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits (10 s at most) until the condition, read on the run loop, holds. */
    public void until(BooleanSupplier condition, String what) throws InterruptedException {
        for (long end = System.nanoTime() + SECONDS.toNanos(10); !onLoop(condition::getAsBoolean); Thread.sleep(20)) {
            assertTrue(System.nanoTime() < end, "timed out waiting for " + what);
        }
    }

    public void until(BooleanSupplier condition) throws InterruptedException {
        until(condition, "the condition");
    }

    public Account account(String accountNumber) {
        return onLoop(() -> app.session().getAccounts().findByKey(accountNumber));
    }

    /**
     * Pushes an order event on the account streamer, as the server pushes order changes, and waits
     * until arrived finds its effect. (Lenient JSON: ' quotes too.)
     */
    public <T> T pushOrder(String json, Supplier<T> arrived) throws InterruptedException {
        stubs.state().publish("account", "Order", JsonParser.parseString(json).getAsJsonObject());
        until(() -> arrived.get() != null, "the order event's effect");
        return onLoop(arrived);
    }

    /** The one-time password the stand-ins sent after a request was refused for want of one. */
    public String sentOtp() throws InterruptedException {
        until(() -> stubs.state().lastOtp(username) != null, "a one-time password to be sent");
        // The code is issued just before the refusal is answered: give the program the moment it
        // takes to read the refusal, as the user takes to type the code.
        Thread.sleep(200);
        return stubs.state().lastOtp(username);
    }

    @Override
    public void close() throws Exception {
        stubs.stop();
    }
}
