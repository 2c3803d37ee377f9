// The tests of instruments and market data (app/): the component against the stand-ins, logged in as alice.
package com.cylania.app.instruments;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.cylania.app.AppComponent;
import com.cylania.stubs.StubServer;
import com.cylania.util.RequestState;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the stand-ins on a free port and the component the start builds, and logs alice in.
 */
abstract class LoggedInApp {
    StubServer stubs;
    AppComponent app;

    @BeforeEach
    void start() throws Exception {
        stubs = StubServer.start(0);
        app = AppComponent.create("http://127.0.0.1:" + stubs.port(), (method, otpHandler) -> fail("alice has no two-factor login"));
        assertTrue(await(() -> app.loginManager().login("alice", "alice-pass")).isLoaded());
    }

    @AfterEach
    void stop() throws IOException {
        stubs.stop();
    }

    /** Makes the call on the run loop and waits for the state it returns to complete. */
    <T extends RequestState> T await(Supplier<T> call) throws Exception {
        CompletableFuture<T> done = new CompletableFuture<>();
        app.runLoop().next(() -> {
            T rs = call.get();
            rs.addCompleteListener(completed -> done.complete(rs));
        });
        return done.get(10, SECONDS);
    }

    /** The call's result, made on the run loop. */
    <T> T onLoop(Supplier<T> call) throws Exception {
        return CompletableFuture.supplyAsync(call, app.runLoop()).get(10, SECONDS);
    }
}
