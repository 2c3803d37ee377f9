// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.util.WrappedRequestState;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletionException;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

/**
 * HttpClient on java.net.http. Requests go out on the JDK's threads; status, headers and body come
 * back to the callback on the run loop, where the body is also converted. Every response and
 * network failure is reported to the failure tracker.
 */
public class JvmHttpClient implements HttpClient {
    /**
     * One JDK client serves every request of this instance; NORMAL follows redirects except from
     * HTTPS to HTTP, and the 30-second timeout bounds only connection setup, not the wait for a
     * response.
     */
    private final java.net.http.HttpClient client = java.net.http.HttpClient.newBuilder()
            .followRedirects(java.net.http.HttpClient.Redirect.NORMAL)
            .connectTimeout(Duration.ofSeconds(30))
            .build();
    /**
     * Every outcome is handed to this loop, so callbacks and request states change only there,
     * never on the JDK's threads.
     */
    private final RunLoop runLoop;
    /**
     * Hears of every response and every network failure that send sees.
     */
    private final HttpNetworkFailureTracker failureTracker;

    @Inject
    public JvmHttpClient(RunLoop runLoop, HttpNetworkFailureTracker failureTracker) {
        this.runLoop = runLoop;
        this.failureTracker = failureTracker;
    }

    @Override
    public <T> void get(String url, RequestParameters params, ResponseConverter<T> converter, Callback<T> callback) {
        send(request("GET", url, params), converter, callback);
    }

    @Override
    public <T> void formPost(String url, RequestParameters params, ResponseConverter<T> converter, Callback<T> callback) {
        // Unlike request, the pairs here become the body, not the query, e.g. a=1 and b=x y give
        // a=1&b=x%20y; the headers of params go first.
        HttpRequest.Builder builder = headers(HttpRequest.newBuilder(URI.create(url)), params)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(encode(params.getPairs())));
        send(builder.build(), converter, callback);
    }

    @Override
    public <T> void jsonPost(String url, JsonRequestParameters params, ResponseConverter<T> converter, Callback<T> callback) {
        send(request("POST", url, params), converter, callback);
    }

    @Override
    public <T> void jsonPut(String url, JsonRequestParameters params, ResponseConverter<T> converter, Callback<T> callback) {
        send(request("PUT", url, params), converter, callback);
    }

    @Override
    public <T> void jsonPatch(String url, JsonRequestParameters params, ResponseConverter<T> converter, Callback<T> callback) {
        send(request("PATCH", url, params), converter, callback);
    }

    @Override
    public <T> void delete(String url, RequestParameters params, ResponseConverter<T> converter, Callback<T> callback) {
        // Plain RequestParameters carry no JSON, so request sends the DELETE without a body.
        send(request("DELETE", url, params), converter, callback);
    }

    @Override
    public <T> WrappedRequestState<T> getAsync(String url, RequestParameters params, ResponseConverter<T> converter) {
        // The Async variants reach send through sendAsync, so they see the same responses and
        // failures as the callback ones.
        return sendAsync(request("GET", url, params), converter);
    }

    @Override
    public <T> WrappedRequestState<T> jsonPostAsync(String url, JsonRequestParameters params, ResponseConverter<T> converter) {
        return sendAsync(request("POST", url, params), converter);
    }

    @Override
    public <T> WrappedRequestState<T> jsonPatchAsync(String url, JsonRequestParameters params, ResponseConverter<T> converter) {
        return sendAsync(request("PATCH", url, params), converter);
    }

    @Override
    public <T> WrappedRequestState<T> deleteAsync(String url, RequestParameters params, ResponseConverter<T> converter) {
        return sendAsync(request("DELETE", url, params), converter);
    }

    /**
     * The pairs go into the query; JsonRequestParameters add their JSON as body.
     */
    private HttpRequest request(String method, String url, RequestParameters params) {
        // An empty pair list gives an empty query, which leaves the URL untouched.
        String query = encode(params.getPairs());
        // Joins with & when the URL already has a query, e.g. /a?x=1 plus y=2 gives /a?x=1&y=2;
        // URI.create throws on a malformed result before anything is sent.
        URI uri = URI.create(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
        HttpRequest.Builder builder = headers(HttpRequest.newBuilder(uri), params);
        if (params instanceof JsonRequestParameters) {
            // Set after the headers of params; the JSON text goes out as UTF-8.
            builder.header("Content-Type", "application/json");
            return builder.method(method, HttpRequest.BodyPublishers.ofString(
                    ((JsonRequestParameters) params).getJson().toJson(), StandardCharsets.UTF_8)).build();
        }
        // Every other method, GET included, is built with an empty body.
        return builder.method(method, HttpRequest.BodyPublishers.noBody()).build();
    }

    private static HttpRequest.Builder headers(HttpRequest.Builder builder, RequestParameters params) {
        for (RequestParameters.Pair header : params.getHeaders()) {
            builder.header(header.getName(), header.getValue());
        }
        return builder;
    }

    private static String encode(List<RequestParameters.Pair> pairs) {
        StringBuilder text = new StringBuilder();
        for (RequestParameters.Pair pair : pairs) {
            // The separator goes only before the second and later pairs, so a single pair a=1
            // gives a=1 with no &.
            text.append(text.length() == 0 ? "" : "&")
                    .append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
        }
        return text.toString();
    }

    /**
     * Percent-encodes, a space as %20 so that query readers need not know the form convention.
     */
    private static String encode(String value) {
        // URLEncoder writes a space as + and a literal + as %2B, so only spaces change: a b+c
        // becomes a%20b%2Bc.
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private <T> void send(HttpRequest request, ResponseConverter<T> converter, Callback<T> callback) {
        // whenComplete runs on a JDK thread; runLoop.next moves all handling, conversion included,
        // onto the run loop.
        client.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .whenComplete((response, error) -> runLoop.next(() -> {
                    if (error != null) {
                        // Failures of sendAsync can arrive wrapped in a CompletionException;
                        // unwrapping reports the real cause, such as an IOException, which the
                        // tracker counts as offline.
                        Throwable cause = error instanceof CompletionException && error.getCause() != null
                                ? error.getCause() : error;
                        // Some exceptions have no message, so toString keeps the error text from
                        // being null.
                        String message = cause.getMessage() != null ? cause.getMessage() : cause.toString();
                        // The tracker hears first and its answer is not used; the callback then
                        // gets the same cause and text.
                        failureTracker.onException(request, cause, message);
                        callback.onException(request, cause, message);
                        return;
                    }
                    // Any response, even a 500, counts as back online.
                    failureTracker.onResponse();
                    Headers headers = new Headers(response.headers().map());
                    int status = response.statusCode();
                    // A failure status skips conversion; onFailed gets the raw body, and the
                    // header variant by default drops the headers.
                    if (status < 200 || status >= 300) {
                        callback.onFailed(request, status, statusText(status), response.body(), headers);
                        return;
                    }
                    T value;
                    try {
                        // A RuntimeException from the converter becomes onException prefixed with
                        // Invalid response:, not onFailed; the tracker is not told, since a
                        // response did arrive.
                        value = converter.convert(response.body());
                    } catch (RuntimeException e) {
                        callback.onException(request, e, "Invalid response: " + e.getMessage());
                        return;
                    }
                    // The header variant by default forwards to onSuccess(response).
                    callback.onSuccess(value, headers);
                }));
    }

    /**
     * Loads with the converted body. A failed status sets the error with the status code and keeps
     * a convertible body as value, so callers can read the server's error.
     */
    private <T> WrappedRequestState<T> sendAsync(HttpRequest request, ResponseConverter<T> converter) {
        // Returned at once and filled later on the run loop when the response or failure arrives.
        WrappedRequestState<T> state = new WrappedRequestState<>();
        send(request, converter, new Callback<T>() {
            @Override
            public void onSuccess(T response) {
                state.setLoaded(response);
            }

            @Override
            public void onFailed(Object request, int statusCode, String status, String body) {
                // A blank body is not converted, and a body the converter rejects is dropped.
                if (body != null && !body.isBlank()) {
                    try {
                        state.setValue(converter.convert(body));
                    } catch (RuntimeException notConvertible) {
                        // the status alone describes the failure
                    }
                }
                // Runs after setValue, so a converted error body is already in place when the
                // error is recorded.
                state.setErrorMessage(status, statusCode);
            }

            @Override
            public void onException(Object request, Object exception, String error) {
                // Network errors and converter failures reach here, with no status code.
                state.setErrorMessage(error);
            }
        });
        return state;
    }

    private static String statusText(int status) {
        switch (status) {
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 409: return "Conflict";
            case 422: return "Unprocessable Entity";
            case 429: return "Too Many Requests";
            case 500: return "Internal Server Error";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            case 504: return "Gateway Timeout";
            // Codes not listed read as HTTP and the number, e.g. HTTP 418.
            default: return "HTTP " + status;
        }
    }
}
