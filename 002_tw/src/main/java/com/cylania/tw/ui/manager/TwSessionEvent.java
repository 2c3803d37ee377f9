/*
 * Event that carries a text message and a TwSessionManager.InitError alongside the source and key
 * that Event takes; both are fixed at construction and only read back through getters.
 */
package com.cylania.tw.ui.manager;

import com.cylania.boule.Event;
import com.cylania.boule.Key;

public class TwSessionEvent extends Event {

    private final String message;
    private final TwSessionManager.InitError initError;

    public TwSessionEvent(Object source, Key key, String message,
                          TwSessionManager.InitError initError) {
        super(source, key);

        this.message = message;
        this.initError = initError;
    }

    public String getMessage() {
        return message;
    }

    public TwSessionManager.InitError getInitError() {
        return initError;
    }

}
