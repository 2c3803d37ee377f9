// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.util.DummyLogger;
import com.cylania.util.RequestState;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

class StompStreamerTest {
    private final RunLoop runLoop = new RunLoop();

    /** A socket that records what is sent; the test plays the server by calling the listener. */
    static class FakeSocket implements WebSocketClient {
        final List<String> sent = new ArrayList<>();
        boolean closed = true;

        @Override
        public RequestState connect(String url, Listener listener) {
            closed = false;
            // The returned state is never completed; the test drives the opening itself by calling
            // onOpen.
            return new RequestState();
        }

        @Override
        public RequestState send(String message) {
            sent.add(message);
            return RequestState.success();
        }

        @Override
        public RequestState close() {
            closed = true;
            return RequestState.success();
        }

        @Override
        public boolean isClosed() {
            return closed;
        }
    }

    @AfterEach
    void stop() {
        runLoop.shutdown();
    }

    @Test
    void connectsSubscribesAndDeliversMessageBodies() {
        FakeSocket socket = new FakeSocket();
        StompStreamer streamer = new StompStreamer(socket, new JsonResponseConverter(), runLoop, DummyLogger.INSTANCE,
                "wss://host.test/stomp", "user", "pass");
        StompSubscription early = streamer.subscribe("/topic/a:b");
        // Subscribing to the same destination again returns the same subscription, even before any
        // connection exists.
        assertSame(early, streamer.subscribe("/topic/a:b"));
        List<String> bodies = new ArrayList<>();
        early.addListener(message -> bodies.add(message.getBody().getChild("data").getString("symbol")));
        List<String> closes = new ArrayList<>();
        streamer.addObserver(StompStreamer.State.closed, event -> closes.add("closed"));

        RequestState connected = streamer.connect(false);
        streamer.onOpen(socket);
        // The CONNECT frame takes its host from the URL, carries the login, passcode and a
        // 10000,10000 heart-beat, and ends with a blank line and a NUL byte.
        assertEquals("CONNECT\naccept-version:1.2\nhost:host.test\nlogin:user\npasscode:pass\nheart-beat:10000,10000\n\n\0",
                socket.sent.get(0));
        // The connect state stays pending until the server answers with CONNECTED.
        assertTrue(!connected.isCompleted());

        streamer.onMessage(socket, "CONNECTED\nversion:1.2\nheart-beat:0,0\n\n\0\n");
        assertTrue(connected.isLoaded());
        // Receiving CONNECTED sends the subscription made earlier, as id 0, with the ':' in its
        // destination escaped as \c.
        assertEquals("SUBSCRIBE\nid:0\ndestination:/topic/a\\cb\nack:auto\n\n\0", socket.sent.get(1));
        streamer.subscribe("/topic/c");
        // A subscription made after connecting is sent at once and takes the next id, 1.
        assertEquals("SUBSCRIBE\nid:1\ndestination:/topic/c\nack:auto\n\n\0", socket.sent.get(2));

        // One message carries two frames, with a leading newline and CRLF line ends in the first;
        // each frame is parsed, and only subscription 0 has a listener, so bodies gets just X.
        streamer.onMessage(socket, "\nMESSAGE\r\nsubscription:0\r\ndestination:/topic/a\\cb\r\n\r\n{\"data\":{\"symbol\":\"X\"}}\0"
                + "MESSAGE\nsubscription:1\n\n{\"data\":{\"symbol\":\"Y\"}}\0");
        assertEquals(List.of("X"), bodies);

        streamer.onClose(socket, 1000, "");
        // onClose fires the closed observer once.
        assertEquals(List.of("closed"), closes);
        streamer.shutdown();
        assertTrue(streamer.isClosed());
    }

    @Test
    void errorFrameFailsTheConnect() {
        FakeSocket socket = new FakeSocket();
        StompStreamer streamer = new StompStreamer(socket, new JsonResponseConverter(), runLoop, DummyLogger.INSTANCE,
                "ws://127.0.0.1:1/", "user", "wrong");
        RequestState connected = streamer.connect(false);
        streamer.onOpen(socket);
        // An ERROR frame fails the pending connect with the frame's message header and closes the
        // socket.
        streamer.onMessage(socket, "ERROR\nmessage:Bad login\n\n\0");
        assertTrue(connected.isError());
        assertEquals("Bad login", connected.getErrorMessage());
        assertTrue(socket.isClosed());
    }

    @Test
    void headerEscapesRoundTrip() {
        // Escaping turns ':' into \c, a newline into \n and a backslash into \\, and unescape
        // restores the original.
        assertEquals("a\\cb\\nc\\\\", StompStreamer.escape("a:b\nc\\"));
        assertEquals("a:b\nc\\", StompStreamer.unescape(StompStreamer.escape("a:b\nc\\")));
    }
}
