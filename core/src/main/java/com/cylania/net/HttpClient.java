// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.util.WrappedRequestState;

/**
 * Sends requests. The callback variants report to a Callback, the Async variants return a state
 * that loads with the converted body. A status outside 2xx is a failure: the callback's onFailed
 * gets status and raw body; an async state fails with the status code and, when the body converts,
 * holds it as value. Network errors go to onException or fail the state without a status.
 */
public interface HttpClient {
    <T> void get(String url, RequestParameters params, ResponseConverter<T> converter, Callback<T> callback);

    /**
     * Sends the pairs as a form body.
     */
    <T> void formPost(String url, RequestParameters params, ResponseConverter<T> converter, Callback<T> callback);

    <T> void jsonPost(String url, JsonRequestParameters params, ResponseConverter<T> converter, Callback<T> callback);

    <T> void jsonPut(String url, JsonRequestParameters params, ResponseConverter<T> converter, Callback<T> callback);

    <T> void jsonPatch(String url, JsonRequestParameters params, ResponseConverter<T> converter, Callback<T> callback);

    <T> void delete(String url, RequestParameters params, ResponseConverter<T> converter, Callback<T> callback);

    <T> WrappedRequestState<T> getAsync(String url, RequestParameters params, ResponseConverter<T> converter);

    <T> WrappedRequestState<T> jsonPostAsync(String url, JsonRequestParameters params, ResponseConverter<T> converter);

    <T> WrappedRequestState<T> jsonPatchAsync(String url, JsonRequestParameters params, ResponseConverter<T> converter);

    <T> WrappedRequestState<T> deleteAsync(String url, RequestParameters params, ResponseConverter<T> converter);

    /**
     * Receives the outcome of one request. The client calls the variants with headers, which by
     * default drop them; implement whichever variant you need.
     */
    interface Callback<T> {
        void onSuccess(T response);

        default void onSuccess(T response, Headers headers) {
            onSuccess(response);
        }

        /**
         * status is the status text, body the raw response body.
         */
        default void onFailed(Object request, int statusCode, String status, String body) {
        }

        default void onFailed(Object request, int statusCode, String status, String body, Headers headers) {
            onFailed(request, statusCode, status, body);
        }

        void onException(Object request, Object exception, String error);
    }
}
