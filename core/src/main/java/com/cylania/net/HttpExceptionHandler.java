// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

/**
 * Hears of requests that failed without a response. Returns whether the error should be recorded
 * on the request's state.
 */
public interface HttpExceptionHandler {
    boolean onException(Object request, Object exception, String error);
}
