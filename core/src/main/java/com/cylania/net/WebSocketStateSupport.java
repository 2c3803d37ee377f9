// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

/**
 * A websocket listener that reports open, close and error to its socket state observers.
 * Subclasses handle the messages and call super when they override the rest.
 */
public abstract class WebSocketStateSupport extends SocketStateSupport implements WebSocketClient.Listener {
    @Override
    public void onOpen(WebSocketClient client) {
        fireSocketOpen();
    }

    @Override
    public void onClose(WebSocketClient client, int code, String reason) {
        fireSocketClose();
    }

    @Override
    public void onError(WebSocketClient client, Throwable ex) {
        fireSocketError(ex);
    }
}
