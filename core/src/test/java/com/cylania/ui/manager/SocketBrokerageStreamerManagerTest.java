// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.boule.Event;
import com.cylania.boule.Observer;
import com.cylania.net.SocketStateSupport;
import com.cylania.ui.net.BrokerageStreamer;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

/**
 * Runs the manager against a fake socket and checks its connect, reconnect and close flow. The
 * subclass puts each connect and reconnect callback into a queue, the fake counts connects and
 * fires OPEN or CLOSE to the observer registered for that state, and the manager's state is read
 * on its run loop. A dropped socket or a failed connect is expected to schedule a reconnect; an
 * explicit close must leave none pending.
 */
class SocketBrokerageStreamerManagerTest {
    private final RunLoop runLoop = new RunLoop("test-loop");
    private final FakeStreamer streamer = new FakeStreamer();
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    /**
     * The overrides only record the callbacks in calls, which the tests poll with a five-second
     * timeout instead of reading at once, since a callback may come after the call that caused it
     * returns.
     */
    private final SocketBrokerageStreamerManager manager =
            new SocketBrokerageStreamerManager(streamer, new DoughLoggerFactory(), runLoop) {
                @Override
                protected void handleConnectSuccess() {
                    calls.add("connected");
                }

                @Override
                protected void handleReconnectSuccess() {
                    calls.add("reconnected");
                }
            };

    @AfterEach
    void stop() {
        runLoop.shutdown();
    }

    /** Runs on the loop and waits, so the loop's earlier tasks have run too. */
    private <T> T onLoop(java.util.function.Supplier<T> task) throws InterruptedException {
        // A one-slot array carries the result out of the lambda; the latch both waits for the task
        // and makes its write visible to the calling thread.
        Object[] result = new Object[1];
        CountDownLatch done = new CountDownLatch(1);
        runLoop.next(() -> {
            result[0] = task.get();
            done.countDown();
        });
        // If the loop does not run the task within five seconds the assertion fails instead of a
        // null being returned.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    @Test
    void aDroppedSocketIsReconnectedUntilClosedOnPurpose() throws Exception {
        // Before any connect, the manager already reports an explicit close as requested.
        assertTrue(manager.isExplicitCloseRequested());
        assertTrue(onLoop(manager::connect).isLoaded());
        assertEquals("connected", calls.poll(5, TimeUnit.SECONDS));
        assertEquals(SocketStateSupport.State.OPEN, onLoop(manager::getStreamerState));

        // The server drops the socket: a reconnect is scheduled and then made.
        streamer.drop();
        // The drop reaches the manager only as a CLOSE event; a positive next-attempt time shows a
        // reconnect is scheduled, and the retry is expected to call handleConnectSuccess and then
        // handleReconnectSuccess, making the second connect.
        assertEquals(SocketStateSupport.State.CLOSE, onLoop(manager::getStreamerState));
        assertTrue(manager.getNextReconnectAttemptMillis() > 0);
        assertEquals("connected", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("reconnected", calls.poll(5, TimeUnit.SECONDS));
        assertEquals(2, streamer.connects);

        // Closed on purpose: no reconnect follows.
        onLoop(manager::close);
        // After close the next-attempt time is back to 0 and connects stays at 2, so no reconnect
        // was made.
        assertTrue(manager.isExplicitCloseRequested());
        assertEquals(0, manager.getNextReconnectAttemptMillis());
        assertEquals(SocketStateSupport.State.CLOSE, onLoop(manager::getStreamerState));
        assertEquals(2, streamer.connects);
    }

    @Test
    void reconnectClosesTheOpenSocketThenConnectsOnce() throws Exception {
        onLoop(manager::connect);
        assertEquals("connected", calls.poll(5, TimeUnit.SECONDS));
        // reconnect closes the open socket through the fake, which fires CLOSE, yet the queue ends
        // empty and connects is 2, so that CLOSE must not bring a second reconnect.
        RequestState reconnect = onLoop(manager::reconnect);
        assertEquals("connected", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("reconnected", calls.poll(5, TimeUnit.SECONDS));
        assertTrue(onLoop(() -> reconnect).isLoaded());
        assertEquals(0, manager.getNextReconnectAttemptMillis());
        assertEquals(List.of(), List.copyOf(calls));
        assertEquals(2, streamer.connects);
    }

    @Test
    void aFailedConnectIsRetried() throws Exception {
        // failNext makes only the first connect fail, with an error state and no OPEN event; the
        // retry then succeeds.
        streamer.failNext = true;
        assertTrue(onLoop(manager::connect).isError());
        assertTrue(manager.getNextReconnectAttemptMillis() > 0);
        assertEquals("connected", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("reconnected", calls.poll(5, TimeUnit.SECONDS));
    }

    /** A socket that opens at once (or fails once when told to) and reports its state. */
    private static class FakeStreamer implements BrokerageStreamer {
        /**
         * One observer per state; registering again for a state replaces the earlier one.
         */
        final Map<SocketStateSupport.State, Observer<Event>> observers = new EnumMap<>(SocketStateSupport.State.class);
        /**
         * Starts closed, like a socket never opened; the fields are volatile so writes on the loop
         * thread are seen by the test thread.
         */
        volatile boolean closed = true;
        volatile boolean failNext;
        volatile int connects;

        @Override
        public RequestState connect() {
            // Counted before the failure check, so a refused attempt also shows in connects.
            connects++;
            if (failNext) {
                failNext = false;
                return RequestState.error("refused");
            }
            closed = false;
            fire(SocketStateSupport.State.OPEN);
            return RequestState.success();
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public RequestState close() {
            drop();
            return RequestState.success();
        }

        void drop() {
            closed = true;
            fire(SocketStateSupport.State.CLOSE);
        }

        /**
         * A state with no registered observer fires nothing.
         */
        private void fire(SocketStateSupport.State state) {
            Observer<Event> observer = observers.get(state);
            if (null != observer) {
                observer.observe(new Event(this, state));
            }
        }

        @Override
        public Observer<Event> registerSocketStateObserver(SocketStateSupport.State state, Observer<Event> observer) {
            observers.put(state, observer);
            return observer;
        }
    }
}
