// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

/**
 * Told when the server answers 401 because the session is no longer valid.
 */
public interface InvalidSessionHandler {
    void onInvalidSession();
}
