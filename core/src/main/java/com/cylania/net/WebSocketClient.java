// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.util.RequestState;

/**
 * One websocket connection at a time. The listener hears of it on the run loop.
 */
public interface WebSocketClient {
    /**
     * Opens url; the state loads once the socket is open and fails if it cannot open.
     */
    RequestState connect(String url, Listener listener);

    /**
     * Sends one text message; the state loads once it is written.
     */
    RequestState send(String message);

    /**
     * Closes normally; the state loads once the close is sent.
     */
    RequestState close();

    /**
     * True before connect, and after a close or error; false while connecting or open.
     */
    boolean isClosed();

    interface Listener {
        void onOpen(WebSocketClient client);

        void onMessage(WebSocketClient client, String message);

        void onClose(WebSocketClient client, int code, String reason);

        void onError(WebSocketClient client, Throwable ex);
    }
}
