// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.dx.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.net.WebSocketClient;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DxLinkStreamerTest {
    private final FakeClient client = new FakeClient();
    /**
     * The supplier hands the streamer this test's single fake client, so every message it sends
     * can be read back here.
     */
    private final DxLinkStreamer streamer = new DxLinkStreamer(() -> client, new DoughLoggerFactory());

    /**
     * Parses the message at index in the order sent; indexes count every message since the
     * streamer was built.
     */
    private JsonObject sent(int index) {
        return JsonParser.parseString(client.sent.get(index)).getAsJsonObject();
    }

    private void receive(String json) {
        // Delivers json as if the server had sent it over the fake client.
        streamer.onMessage(client, json);
    }

    @Test
    void setupAuthChannelAndSubscriptionsFollowTheProtocol() {
        List<Integer> authEvents = new ArrayList<>();
        streamer.registerAuthObserver(event -> authEvents.add(1));
        JsonObject quote = DXFeedStreamer.subscription("Quote", "AAPL");
        // Subscribing before connect sends nothing yet; the subscription is held until the feed
        // channel opens.
        streamer.subscribe(quote);
        RequestState connected = streamer.connect("ws://127.0.0.1:1/dxlink", "token-1");
        assertEquals("ws://127.0.0.1:1/dxlink", client.url);
        // connect sends SETUP and then AUTH carrying the token, and stays incomplete until the
        // server answers.
        assertEquals(List.of("SETUP", "AUTH"), List.of(sent(0).get("type").getAsString(), sent(1).get("type").getAsString()));
        assertEquals("token-1", sent(1).get("token").getAsString());
        assertFalse(connected.isCompleted());

        // Authorization on channel 0 completes connect, tells the auth observer once, and opens
        // channel 1 for the FEED service, which is the only further message.
        receive("{\"type\":\"AUTH_STATE\",\"channel\":0,\"state\":\"AUTHORIZED\"}");
        assertTrue(connected.isLoaded());
        assertEquals(List.of(1), authEvents);
        assertEquals("FEED", sent(2).get("service").getAsString());
        assertEquals(1, sent(2).get("channel").getAsInt());
        assertEquals(3, client.sent.size());

        // The subscription made before the channel opened goes out with the feed setup.
        receive("{\"type\":\"CHANNEL_OPENED\",\"channel\":1,\"service\":\"FEED\"}");
        // Message 3 sets up the feed with the FULL data format, and message 4 is a reset
        // subscription that carries the held quote.
        assertEquals("FULL", sent(3).get("acceptDataFormat").getAsString());
        JsonObject subscription = sent(4);
        assertEquals("FEED_SUBSCRIPTION", subscription.get("type").getAsString());
        assertTrue(subscription.get("reset").getAsBoolean());
        assertEquals(quote, subscription.getAsJsonArray("add").get(0));

        streamer.unsubscribe(quote);
        // Once the channel is open, unsubscribe sends the removal at once as message 5.
        assertEquals(quote, sent(5).getAsJsonArray("remove").get(0));
    }

    @Test
    void feedDataGoesToTheListenersOfItsEventType() {
        List<Double> bids = new ArrayList<>();
        List<Double> prices = new ArrayList<>();
        // No connect is needed for data to reach listeners, which are chosen by each event's
        // eventType.
        streamer.addEventListener("Quote", event -> bids.add(DxLinkStreamer.getDouble(event, "bidPrice")));
        streamer.addEventListener("Trade", event -> prices.add(DxLinkStreamer.getDouble(event, "price")));
        receive("{\"type\":\"FEED_DATA\",\"channel\":1,\"data\":["
                + "{\"eventType\":\"Quote\",\"eventSymbol\":\"AAPL\",\"bidPrice\":189.5},"
                + "{\"eventType\":\"Trade\",\"eventSymbol\":\"AAPL\",\"price\":\"NaN\"},"
                + "{\"eventType\":\"Quote\",\"eventSymbol\":\"SPY\",\"bidPrice\":450}]}");
        // The integer 450 reads back as 450.0, and the two quotes arrive in data order.
        assertEquals(List.of(189.5, 450.0), bids);
        assertEquals(1, prices.size());
        // The string "NaN" in the trade event reads back as Double.NaN.
        assertTrue(Double.isNaN(prices.get(0)));
    }

    @Test
    void aRefusedTokenFailsTheConnectAndClosesTheSocket() {
        RequestState connected = streamer.connect("ws://127.0.0.1:1/dxlink", "bad");
        // An UNAUTHORIZED error on channel 0 fails connect with the server's message.
        receive("{\"type\":\"ERROR\",\"channel\":0,\"error\":\"UNAUTHORIZED\",\"message\":\"Token expired\"}");
        assertTrue(connected.isError());
        assertEquals("Token expired", connected.getErrorMessage());
        // The streamer also closes the socket after the refusal.
        assertTrue(client.closed);
    }

    /** Opens at once and records what is sent. */
    private static class FakeClient implements WebSocketClient {
        final List<String> sent = new ArrayList<>();
        String url;
        /**
         * The field starts true and only connect clears it, so the final check in the
         * refused-token test passes only if close was called after connect.
         */
        boolean closed = true;

        @Override
        public RequestState connect(String url, Listener listener) {
            this.url = url;
            closed = false;
            // Every call succeeds at once, so the streamer never waits on the fake socket.
            return RequestState.success();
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
}
