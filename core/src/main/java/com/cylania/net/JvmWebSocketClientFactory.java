// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.util.RequestState;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.function.Consumer;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

/**
 * Websocket clients on java.net.http. Sends are written one after another; the listener and the
 * returned states hear of everything on the run loop, the listener only of the last connect's socket.
 */
public class JvmWebSocketClientFactory implements WebSocketClientFactory {
    /**
     * One HttpClient is shared by every client this factory creates, and each connect builds its
     * websocket from it.
     */
    private final HttpClient httpClient = HttpClient.newHttpClient();
    /**
     * Every listener call and every returned state update is posted here, so callers see them on
     * the run loop and not on the HttpClient's threads.
     */
    private final RunLoop runLoop;

    @Inject
    public JvmWebSocketClientFactory(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    @Override
    public WebSocketClient create() {
        return new Client();
    }

    /**
     * Holds at most one socket. connect, send, close and keep all lock the client, so socket,
     * connection and closed change together.
     */
    private class Client implements WebSocketClient {
        /**
         * Starts true, so isClosed reports closed before the first connect. connect clears it;
         * close, or the end of the current connection, sets it.
         */
        private volatile boolean closed = true;
        /**
         * Null while a connect is pending. Only Connection.keep sets it, once the current
         * connection's socket opens.
         */
        private volatile WebSocket socket;
        /** The last connect's: a socket of an earlier connect no longer acts on this client. */
        private volatile Connection connection;
        /**
         * The end of the write chain. Each send or close is chained after it, so frames go out in
         * call order. Guarded by the client's lock.
         */
        private CompletableFuture<?> lastSend = CompletableFuture.completedFuture(null);

        @Override
        public synchronized RequestState connect(String url, Listener listener) {
            RequestState state = new RequestState();
            // Connecting while open closes the old socket first. The connection field is replaced
            // next, so the old Connection's events stop reaching any listener.
            if (socket != null && !closed) {
                close();
            }
            // Kept in a local so the completion handler below acts on this connect's Connection
            // even after a later connect replaces the field.
            Connection connection = this.connection = new Connection(listener);
            // Cleared so sends fail with "Socket closed" until keep stores the new socket, instead
            // of going to the old one.
            socket = null;
            closed = false;
            // buildAsync may complete before or after onOpen runs. keep accepts both orders: the
            // first call stores the socket, and the second then finds socket == ws.
            httpClient.newWebSocketBuilder().buildAsync(URI.create(url), connection).whenComplete((ws, error) -> {
                if (error != null) {
                    // The future wraps the failure in a CompletionException; unwrapping it gives
                    // the state and the listener the real cause's message.
                    Throwable cause = error instanceof CompletionException && error.getCause() != null ? error.getCause() : error;
                    runLoop.next(() -> state.setErrorMessage(String.valueOf(cause.getMessage())));
                    // ended marks the client closed only if this connection is still current, then
                    // tells the listener on the run loop.
                    connection.ended(l -> l.onError(this, cause));
                } else if (connection.keep(ws)) {
                    runLoop.next(state::setLoaded);
                } else {
                    // The socket opened after a close or a later connect, and keep has already
                    // sent it a close, so this connect fails.
                    runLoop.next(() -> state.setErrorMessage("Socket closed"));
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
            // handle turns the previous write's failure into null, so one failed send does not
            // fail every later one. thenCompose starts sendText only after the previous write
            // finishes, since a java.net.http WebSocket takes one outstanding send at a time.
            return track(lastSend = lastSend.handle((x, e) -> null).thenCompose(x -> ws.sendText(message, true)));
        }

        /**
         * A socket still connecting is closed once it opens.
         */
        @Override
        public synchronized RequestState close() {
            WebSocket ws = socket;
            // Set before the socket check, so a connect still pending is refused by keep and its
            // socket is closed when it opens.
            closed = true;
            if (ws == null) {
                return RequestState.success();
            }
            // Queued behind the pending sends, so messages already accepted are written before the
            // close frame.
            return track(lastSend = lastSend.handle((x, e) -> null)
                    .thenCompose(x -> ws.sendClose(WebSocket.NORMAL_CLOSURE, "")));
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        /**
         * Settles a new state on the run loop from a write future. On failure it uses the
         * throwable's message as it comes from the future.
         */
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

        /**
         * The socket of one connect; the listener hears of it until a later connect replaces it.
         */
        private class Connection implements WebSocket.Listener {
            private final Listener listener;
            /**
             * Collects text fragments until the one marked last, so the listener only ever gets
             * whole messages.
             */
            private final StringBuilder partial = new StringBuilder();

            Connection(Listener listener) {
                this.listener = listener;
            }

            /**
             * Keeps ws as the client's socket; one closed or replaced while connecting is closed.
             */
            boolean keep(WebSocket ws) {
                synchronized (Client.this) {
                    // socket == ws covers the second call for the same socket (onOpen plus the
                    // buildAsync completion). Otherwise the socket is accepted only for the
                    // current connection, while it has not been closed.
                    if (socket == ws || (connection == this && !closed)) {
                        socket = ws;
                        return true;
                    }
                }
                // Runs outside the lock. A socket that is not kept gets a close, so it is not left
                // open with no owner.
                ws.sendClose(WebSocket.NORMAL_CLOSURE, "");
                return false;
            }

            private void tell(Consumer<Listener> call) {
                runLoop.next(() -> {
                    // Checked on the run loop when the event is delivered, so events queued before
                    // a later connect are dropped once it replaces this connection.
                    if (connection == this) {
                        call.accept(listener);
                    }
                });
            }

            private void ended(Consumer<Listener> call) {
                synchronized (Client.this) {
                    if (connection == this) {
                        // Only the current connection may mark the client closed; the late close
                        // of an old socket leaves a newer connection open.
                        closed = true;
                    }
                }
                tell(call);
            }

            @Override
            public void onOpen(WebSocket webSocket) {
                // java.net.http delivers no messages until they are requested. Requesting one here
                // and one after each fragment keeps exactly one in flight.
                webSocket.request(1);
                if (keep(webSocket)) {
                    tell(l -> l.onOpen(Client.this));
                }
            }

            @Override
            public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                partial.append(data);
                if (last) {
                    String message = partial.toString();
                    partial.setLength(0);
                    tell(l -> l.onMessage(Client.this, message));
                }
                // Requested for every fragment, including ones that are not last, so the rest of a
                // split message still arrives.
                webSocket.request(1);
                return null;
            }

            @Override
            public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
                ended(l -> l.onClose(Client.this, statusCode, reason));
                return null;
            }

            @Override
            public void onError(WebSocket webSocket, Throwable error) {
                ended(l -> l.onError(Client.this, error));
            }
        }
    }
}
