// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.manager;

import com.cylania.boule.Bouleable;
import com.cylania.boule.Key;
import com.cylania.net.SocketStateSupport;
import com.cylania.util.RequestState;

/**
 * Keeps the account streamer connected; its socket state is the observable Property.streamerState.
 */
public interface BrokerageStreamerManager extends Bouleable {
    enum Property implements Key {
        streamerState
    }

    RequestState connect();

    /**
     * Closes on purpose: no reconnect follows until connect() or reconnect().
     */
    RequestState close();

    RequestState reconnect();

    /**
     * Reconnects at once instead of waiting for the scheduled attempt.
     */
    void reconnectNow();

    SocketStateSupport.State getStreamerState();

    boolean isExplicitCloseRequested();

    /**
     * When the next scheduled reconnect attempt runs (run-loop milliseconds), or 0 when none is.
     */
    long getNextReconnectAttemptMillis();
}
