// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.manager;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.net.SocketStateSupport;
import com.cylania.ui.net.BrokerageStreamer;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;

import tasty.runloop.EndlessExponentialRetry;
import tasty.runloop.RunLoop;

/**
 * Keeps a broker streamer socket connected. Its socket state is mirrored in streamerState. After
 * every successful connect handleConnectSuccess() runs, after a reconnect handleReconnectSuccess()
 * too. When a connect fails or an open socket drops without an explicit close, reconnect() is
 * retried with exponential backoff until it succeeds or close() is called.
 */
public abstract class SocketBrokerageStreamerManager extends BouleObject implements BrokerageStreamerManager {
    private final BrokerageStreamer streamer;
    private final RunLoop runLoop;
    private final DoughLogger streamerLogger;
    private final EndlessExponentialRetry reconnectLooper;
    private final BouleReadOnlyWrapperProperty<SocketStateSupport.State> streamerState =
            new BouleReadOnlyWrapperProperty<>(this, Property.streamerState, SocketStateSupport.State.CLOSE);
    /** Closed until connect() is asked for. */
    private boolean explicitCloseRequested = true;
    /** The connect of a reconnect, run once the socket it closed has closed. */
    private Runnable reopenAfterClose;
    private long nextReconnectAttemptMillis;

    protected SocketBrokerageStreamerManager(BrokerageStreamer streamer, DoughLoggerFactory loggerFactory,
                                             RunLoop runLoop) {
        this.streamer = streamer;
        this.runLoop = runLoop;
        this.streamerLogger = loggerFactory.getLogger(SocketBrokerageStreamerManager.class);
        this.reconnectLooper = new EndlessExponentialRetry(runLoop, this::attemptReconnect);
        // Socket events come from the socket's thread; the state changes happen on the run loop.
        streamer.registerSocketStateObserver(SocketStateSupport.State.OPEN,
                event -> runLoop.next(this::handleSocketOpen));
        streamer.registerSocketStateObserver(SocketStateSupport.State.CLOSE,
                event -> runLoop.next(() -> handleSocketDown(SocketStateSupport.State.CLOSE)));
        streamer.registerSocketStateObserver(SocketStateSupport.State.ERROR,
                event -> runLoop.next(() -> handleSocketDown(SocketStateSupport.State.ERROR)));
    }

    /**
     * Runs after every successful connect, reconnects included.
     */
    protected abstract void handleConnectSuccess();

    /**
     * Runs after a successful reconnect, after handleConnectSuccess().
     */
    protected abstract void handleReconnectSuccess();

    /**
     * An open socket is kept and reported as success.
     */
    @Override
    public RequestState connect() {
        explicitCloseRequested = false;
        if (!streamer.isClosed()) {
            return RequestState.success();
        }
        RequestState connectRs = streamer.connect();
        connectRs.addCompleteListener(rs -> {
            if (rs.isLoaded()) {
                handleConnectSuccess();
            } else {
                scheduleReconnect();
            }
        });
        return connectRs;
    }

    @Override
    public RequestState close() {
        explicitCloseRequested = true;
        reopenAfterClose = null;
        cancelScheduledReconnect();
        return streamer.close();
    }

    /**
     * Closes an open socket and, once it has closed, connects again (a failed connect schedules
     * the next attempt).
     */
    @Override
    public RequestState reconnect() {
        explicitCloseRequested = false;
        RequestState complete = new RequestState();
        Runnable open = () -> connect().addCompleteListener(rs -> {
            if (rs.isLoaded()) {
                handleReconnectSuccess();
            }
            complete.syncWithAnotherRequest(rs);
        });
        if (streamer.isClosed()) {
            open.run();
        } else {
            reopenAfterClose = open;
            streamer.close();
        }
        return complete;
    }

    @Override
    public void reconnectNow() {
        cancelScheduledReconnect();
        reconnect();
    }

    @Override
    public SocketStateSupport.State getStreamerState() {
        return streamerState.get();
    }

    public ReadOnlyProperty<SocketStateSupport.State> streamerStateProperty() {
        return streamerState.getReadOnlyProperty();
    }

    @Override
    public boolean isExplicitCloseRequested() {
        return explicitCloseRequested;
    }

    @Override
    public long getNextReconnectAttemptMillis() {
        return nextReconnectAttemptMillis;
    }

    private void attemptReconnect() {
        nextReconnectAttemptMillis = 0;
        if (!explicitCloseRequested) {
            streamerLogger.info("Reconnecting streamer");
            reconnect();
        }
    }

    private void scheduleReconnect() {
        if (explicitCloseRequested) {
            return;
        }
        reconnectLooper.schedule();
        nextReconnectAttemptMillis = runLoop.getCurrentTimeMillis() + reconnectLooper.getRandomizedInterval();
    }

    private void cancelScheduledReconnect() {
        reconnectLooper.cancel();
        nextReconnectAttemptMillis = 0;
    }

    private void handleSocketOpen() {
        streamerState.set(SocketStateSupport.State.OPEN);
        cancelScheduledReconnect();
    }

    /**
     * Only a drop of an open socket schedules a reconnect here; a failed connect does so itself.
     * A close made by reconnect() goes on with its connect instead.
     */
    private void handleSocketDown(SocketStateSupport.State state) {
        boolean wasOpen = streamerState.get() == SocketStateSupport.State.OPEN;
        streamerState.set(state);
        if (null != reopenAfterClose) {
            Runnable open = reopenAfterClose;
            reopenAfterClose = null;
            open.run();
        } else if (wasOpen && !explicitCloseRequested) {
            streamerLogger.warn("Streamer socket {}", state);
            scheduleReconnect();
        }
    }
}
