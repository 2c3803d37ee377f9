// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.dx.net;

import com.cylania.net.SocketStateSupport;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.inject.Inject;

import dagger.Reusable;
import tasty.runloop.EndlessExponentialRetry;
import tasty.runloop.Interval;
import tasty.runloop.RunLoop;

/**
 * A quote streamer that keeps itself connected: after connect() it pings, and after a drop it
 * reconnects with exponential backoff and the last token, until close(). Subscriptions outlive
 * reconnects. pause() drops the socket but keeps the streamer open (not closed) for a later
 * connect() or reconnect().
 */
@Reusable
public class DxFeedNativeStreamer {
    static final long PING_INTERVAL = TimeUnit.SECONDS.toMillis(10);

    private final DXFeedStreamer streamer;
    private final DoughLogger logger;
    private final EndlessExponentialRetry reconnectLooper;
    private final Interval pingInterval;
    private final List<Consumer<SocketStateSupport.State>> connectionStateListeners = new CopyOnWriteArrayList<>();
    private String url;
    private String token;
    private boolean closed = true;
    private boolean paused;

    @Inject
    public DxFeedNativeStreamer(DXFeedStreamer streamer, RunLoop runLoop, DoughLoggerFactory loggerFactory) {
        this.streamer = streamer;
        this.logger = loggerFactory.getLogger(getClass());
        this.reconnectLooper = new EndlessExponentialRetry(runLoop, () -> {
            if (!closed && !paused) {
                streamer.connect(url, token);
            }
        });
        this.pingInterval = runLoop.interval(PING_INTERVAL, () -> {
            if (!streamer.isClosed()) {
                streamer.sendPing();
            }
        });
        // Socket events come from the socket's thread; the state handling runs on the run loop.
        streamer.registerSocketStateObserver(SocketStateSupport.State.OPEN,
                event -> runLoop.next(() -> handleState(SocketStateSupport.State.OPEN)));
        streamer.registerSocketStateObserver(SocketStateSupport.State.CLOSE,
                event -> runLoop.next(() -> handleState(SocketStateSupport.State.CLOSE)));
        streamer.registerSocketStateObserver(SocketStateSupport.State.ERROR,
                event -> runLoop.next(() -> handleState(SocketStateSupport.State.ERROR)));
    }

    public RequestState connect(String url, String token) {
        this.url = url;
        this.token = token;
        closed = false;
        paused = false;
        return streamer.connect(url, token);
    }

    public void close() {
        closed = true;
        reconnectLooper.cancel();
        pingInterval.cancel();
        streamer.close();
    }

    public void pause() {
        paused = true;
        reconnectLooper.cancel();
        streamer.close();
    }

    /**
     * Connects again with the given token: at once when the socket is down, otherwise through the
     * close, which schedules the reconnect.
     */
    public void reconnect(String token) {
        this.token = token;
        paused = false;
        if (closed) {
            return;
        }
        if (streamer.isClosed()) {
            streamer.connect(url, token);
        } else {
            streamer.close();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void addConnectionStateListener(Consumer<SocketStateSupport.State> listener) {
        connectionStateListeners.add(listener);
    }

    public void subscribe(JsonObject subscription) {
        streamer.subscribe(subscription);
    }

    public void unsubscribe(JsonObject subscription) {
        streamer.unsubscribe(subscription);
    }

    public void addEventListener(String eventType, Consumer<JsonObject> listener) {
        streamer.addEventListener(eventType, listener);
    }

    private void handleState(SocketStateSupport.State state) {
        logger.info("Quote streamer {}", state);
        if (state == SocketStateSupport.State.OPEN) {
            reconnectLooper.cancel();
            pingInterval.schedule();
        } else {
            pingInterval.cancel();
            if (!closed && !paused) {
                reconnectLooper.schedule();
            }
        }
        for (Consumer<SocketStateSupport.State> listener : connectionStateListeners) {
            listener.accept(state);
        }
    }
}
