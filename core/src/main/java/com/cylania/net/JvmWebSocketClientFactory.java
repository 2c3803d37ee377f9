// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.util.RequestState;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

/**
 * Websocket clients on java.net.http. Sends are written one after another; the listener and the
 * returned states hear of everything on the run loop.
 */
public class JvmWebSocketClientFactory implements WebSocketClientFactory {
    private final HttpClient httpClient = HttpClient.newHttpClient();
    private final RunLoop runLoop;

    @Inject
    public JvmWebSocketClientFactory(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    @Override
    public WebSocketClient create() {
        return new Client();
    }

    private class Client implements WebSocketClient, WebSocket.Listener {
        private volatile boolean closed = true;
        private volatile WebSocket socket;
        private Listener listener;
        private CompletableFuture<?> lastSend = CompletableFuture.completedFuture(null);
        private final StringBuilder partial = new StringBuilder();

        @Override
        public synchronized RequestState connect(String url, Listener listener) {
            RequestState state = new RequestState();
            this.listener = listener;
            socket = null;
            closed = false;
            httpClient.newWebSocketBuilder().buildAsync(URI.create(url), this).whenComplete((ws, error) -> {
                if (error != null) {
                    closed = true;
                    Throwable cause = error instanceof CompletionException && error.getCause() != null ? error.getCause() : error;
                    runLoop.next(() -> {
                        state.setErrorMessage(String.valueOf(cause.getMessage()));
                        listener.onError(this, cause);
                    });
                } else {
                    socket = ws;
                    runLoop.next(state::setLoaded);
                }
            });
            return state;
        }

        @Override
        public synchronized RequestState send(String message) {
            WebSocket ws = socket;
            if (ws == null || closed) {
                return RequestState.error("Socket closed");
            }
            return track(lastSend = lastSend.handle((x, e) -> null).thenCompose(x -> ws.sendText(message, true)));
        }

        @Override
        public synchronized RequestState close() {
            WebSocket ws = socket;
            closed = true;
            if (ws == null) {
                return RequestState.success();
            }
            return track(lastSend = lastSend.handle((x, e) -> null)
                    .thenCompose(x -> ws.sendClose(WebSocket.NORMAL_CLOSURE, "")));
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        private RequestState track(CompletableFuture<?> future) {
            RequestState state = new RequestState();
            future.whenComplete((x, error) -> runLoop.next(() -> {
                if (error == null) {
                    state.setLoaded();
                } else {
                    state.setErrorMessage(String.valueOf(error.getMessage()));
                }
            }));
            return state;
        }

        @Override
        public void onOpen(WebSocket webSocket) {
            socket = webSocket;
            webSocket.request(1);
            runLoop.next(() -> listener.onOpen(this));
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            partial.append(data);
            if (last) {
                String message = partial.toString();
                partial.setLength(0);
                runLoop.next(() -> listener.onMessage(this, message));
            }
            webSocket.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            closed = true;
            runLoop.next(() -> listener.onClose(this, statusCode, reason));
            return null;
        }

        @Override
        public void onError(WebSocket webSocket, Throwable error) {
            closed = true;
            runLoop.next(() -> listener.onError(this, error));
        }
    }
}
