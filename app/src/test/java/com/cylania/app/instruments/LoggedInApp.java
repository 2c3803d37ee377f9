// The tests of instruments and market data (app/): the component against the stand-ins, logged in as alice.
package com.cylania.app.instruments;

import com.cylania.app.AppComponent;
import com.cylania.app.JobSession;
import com.cylania.stubs.StubServer;
import com.cylania.util.RequestState;

import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * The component against the stand-ins, alice logged in (without the trading session).
 */
abstract class LoggedInApp {
    JobSession session;
    StubServer stubs;
    AppComponent app;

    @BeforeEach
    void start() throws Exception {
        session = JobSession.signIn("alice", "alice-pass");
        stubs = session.stubs;
        app = session.app;
    }

    @AfterEach
    void stop() throws Exception {
        session.close();
    }

    /** Makes the call on the run loop and waits for the state it returns to complete. */
    <T extends RequestState> T await(Supplier<T> call) {
        return session.await(call);
    }

    /** The call's result, made on the run loop. */
    <T> T onLoop(Supplier<T> call) {
        return session.onLoop(call);
    }
}
