// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.boule.Event;
import com.cylania.boule.Key;
import com.cylania.boule.Observer;
import com.cylania.boule.ObserverRegistry;

/**
 * Tells observers when a socket opens, closes or fails. Observers of ERROR receive an ErrorEvent.
 */
public class SocketStateSupport {
    public enum State implements Key {
        OPEN,
        CLOSE,
        ERROR
    }

    private final ObserverRegistry<Event> stateObservers = new ObserverRegistry<>(getClass().getSimpleName());

    public Observer<Event> registerSocketStateObserver(State state, Observer<Event> observer) {
        return stateObservers.add(state, observer);
    }

    public void unregisterSocketStateObserver(State state, Observer<Event> observer) {
        stateObservers.remove(state, observer);
    }

    protected void fireSocketOpen() {
        stateObservers.trigger(new Event(this, State.OPEN));
    }

    protected void fireSocketClose() {
        stateObservers.trigger(new Event(this, State.CLOSE));
    }

    protected void fireSocketError(Throwable error) {
        stateObservers.trigger(new ErrorEvent(this, error));
    }

    public static class ErrorEvent extends Event {
        private final Throwable error;

        public ErrorEvent(Object source, Throwable error) {
            super(source, State.ERROR);
            this.error = error;
        }

        public Throwable getError() {
            return error;
        }
    }
}
