// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.Key;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Offline while the last request ended in a network failure (no response); the next response of
 * any status sets it back online. As the HttpExceptionHandler it asks for every error to be
 * recorded.
 */
@Singleton
public class HttpNetworkFailureTracker extends BouleObject implements HttpExceptionHandler {
    public enum Property implements Key {
        offline
    }

    private final BouleReadOnlyWrapperProperty<Boolean> offline =
            new BouleReadOnlyWrapperProperty<>(this, Property.offline, false);

    @Inject
    public HttpNetworkFailureTracker() {
    }

    public boolean isOffline() {
        return offline.get();
    }

    /**
     * A response arrived.
     */
    public void onResponse() {
        setOffline(false);
    }

    @Override
    public boolean onException(Object request, Object exception, String error) {
        if (exception instanceof IOException) {
            setOffline(true);
        }
        return true;
    }

    private void setOffline(boolean value) {
        if (offline.get() != value) {
            offline.set(value);
        }
    }
}
