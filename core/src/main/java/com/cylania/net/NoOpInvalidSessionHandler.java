// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

/**
 * For clients without a session: an invalid session needs no action.
 */
public enum NoOpInvalidSessionHandler implements InvalidSessionHandler {
    INSTANCE;

    @Override
    public void onInvalidSession() {
    }
}
