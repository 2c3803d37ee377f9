// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.net;

import com.cylania.boule.Event;
import com.cylania.boule.Observer;
import com.cylania.net.SocketStateSupport;
import com.cylania.util.RequestState;

/**
 * The broker's account streamer socket, as SocketBrokerageStreamerManager drives it.
 */
public interface BrokerageStreamer {
    RequestState connect();

    boolean isClosed();

    RequestState close();

    Observer<Event> registerSocketStateObserver(SocketStateSupport.State state, Observer<Event> observer);
}
