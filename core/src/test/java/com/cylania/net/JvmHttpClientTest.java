// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

/**
 * Each test drives the client against a local HTTP server on a free port and waits at most ten
 * seconds for any callback or state.
 */
class JvmHttpClientTest {
    private HttpServer server;
    private String base;
    private final RunLoop runLoop = new RunLoop("http-test-loop");
    /**
     * The tracker is handed to the client below, so the test can read the offline flag the client
     * sets.
     */
    private final HttpNetworkFailureTracker tracker = new HttpNetworkFailureTracker();
    private final JvmHttpClient client = new JvmHttpClient(runLoop, tracker);
    private final JsonResponseConverter converter = new JsonResponseConverter();

    @BeforeEach
    void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 asks for the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /echo answers with the method, query, Authorization and Content-Type headers and body it
        // received, so tests can check what the client sent.
        server.createContext("/echo", exchange -> reply(exchange, 200, new JsonObjectBuilder()
                .put("method", exchange.getRequestMethod())
                .put("query", exchange.getRequestURI().getQuery())
                .put("auth", exchange.getRequestHeaders().getFirst("Authorization"))
                .put("type", exchange.getRequestHeaders().getFirst("Content-Type"))
                .put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).toJson()));
        // /fail always answers 401 with a JSON error body and an extra OTP header, for the
        // error-path tests.
        server.createContext("/fail", exchange -> {
            exchange.getResponseHeaders().add("X-Tastyworks-OTP", "required; sms");
            reply(exchange, 401, "{\"error\":{\"message\":\"bad\"}}");
        });
        server.start();
        // The base URL uses the port actually bound, which is known only after start.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
        runLoop.shutdown();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Every reply carries X-Test: yes so tests can see that response headers reach the
        // callback.
        exchange.getResponseHeaders().add("X-Test", "yes");
        // Sending the exact byte count fixes the response length before the body is written.
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Records what the client hands to a callback, and on which thread. */
    static class Recorder implements HttpClient.Callback<SourceHelper> {
        final CompletableFuture<String> outcome = new CompletableFuture<>();
        SourceHelper response;
        Headers headers;
        String body;
        String thread;

        /**
         * The assertions on response and headers show that a success reaches the two-argument
         * form, so this one records nothing.
         */
        @Override
        public void onSuccess(SourceHelper response) {
        }

        @Override
        public void onSuccess(SourceHelper response, Headers headers) {
            this.response = response;
            this.headers = headers;
            // The thread name is kept so a test can check that callbacks run on the run loop.
            this.thread = Thread.currentThread().getName();
            outcome.complete("success");
        }

        @Override
        public void onFailed(Object request, int statusCode, String status, String body, Headers headers) {
            this.body = body;
            this.headers = headers;
            // Joins the status code and reason text, so a 401 from the server reads "401
            // Unauthorized".
            outcome.complete(statusCode + " " + status);
        }

        @Override
        public void onException(Object request, Object exception, String error) {
            outcome.complete("exception");
        }

        String await() throws Exception {
            // The bounded wait makes a missing callback fail the test with a timeout instead of
            // hanging.
            return outcome.get(10, TimeUnit.SECONDS);
        }
    }

    /**
     * Registers a completion listener, waits for it, then returns the same state so the caller can
     * chain assertions on it.
     */
    private static <S extends RequestState> S await(S state) throws Exception {
        CompletableFuture<RequestState> done = new CompletableFuture<>();
        state.addCompleteListener(done::complete);
        done.get(10, TimeUnit.SECONDS);
        return state;
    }

    @Test
    void sendsQueryHeadersAndBodiesAndHandsTheResponseToTheRunLoop() throws Exception {
        Recorder get = new Recorder();
        // The repeated ids[] key yields two query entries in order; the server decodes the query,
        // so "a b" reads back with its space.
        client.get(base + "/echo", new RequestParameters().add("ids[]", 1).add("ids[]", "a b")
                .addHeader("Authorization", "token"), converter, get);
        assertEquals("success", get.await());
        assertEquals("GET", get.response.getString("method"));
        assertEquals("ids[]=1&ids[]=a b", get.response.getString("query"));
        assertEquals("token", get.response.getString("auth"));
        // The lowercase lookup finds X-Test, so header names are matched without regard to case.
        assertEquals("yes", get.headers.get("x-test"));
        // The callback ran on the loop's thread, named by the RunLoop constructor.
        assertEquals("http-test-loop", get.thread);

        JsonRequestParameters json = new JsonRequestParameters(new JsonObjectBuilder().put("k", 1));
        json.add("q", "v");
        // The builder's JSON becomes the PATCH body, while the value added with add goes into the
        // query string.
        SourceHelper patched = await(client.jsonPatchAsync(base + "/echo", json, converter)).getValue();
        assertEquals("PATCH", patched.getString("method"));
        assertEquals("q=v", patched.getString("query"));
        assertEquals("{\"k\":1}", patched.getString("body"));
        assertEquals("application/json", patched.getString("type"));

        Recorder form = new Recorder();
        client.formPost(base + "/echo", new RequestParameters().add("login", "a&b"), converter, form);
        assertEquals("success", form.await());
        assertEquals("POST", form.response.getString("method"));
        // The form body is URL-encoded, so the & inside the value becomes %26.
        assertEquals("login=a%26b", form.response.getString("body"));
        assertEquals("application/x-www-form-urlencoded", form.response.getString("type"));
    }

    @Test
    void errorStatusReachesOnFailedAndFailsTheAsyncStateWithTheBody() throws Exception {
        Recorder failed = new Recorder();
        client.delete(base + "/fail", new RequestParameters(), converter, failed);
        // An error status goes to onFailed with its code and reason text rather than to onSuccess.
        assertEquals("401 Unauthorized", failed.await());
        assertEquals("required; sms", failed.headers.get("X-Tastyworks-OTP"));
        // onFailed gets the raw body text, which is parsed here to reach the error message.
        assertEquals("bad", converter.convert(failed.body).getChild("error").getString("message"));

        // The async form marks the state as an error but still keeps the status code and the
        // converted body as its value.
        WrappedRequestState<SourceHelper> state = await(client.getAsync(base + "/fail", new RequestParameters(), converter));
        assertTrue(state.isError());
        assertEquals(401, state.getStatusCode());
        assertEquals("bad", state.getValue().getChild("error").getString("message"));
    }

    @Test
    void networkFailureIsAnExceptionAndMarksOfflineUntilTheNextResponse() throws Exception {
        int closedPort;
        // A socket is bound to a free port and closed at once, leaving a port with no listener, so
        // a connection there should fail.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        Recorder recorder = new Recorder();
        client.get("http://127.0.0.1:" + closedPort + "/", new RequestParameters(), converter, recorder);
        // A refused connection goes to onException, not onFailed, and marks the tracker offline.
        assertEquals("exception", recorder.await());
        assertTrue(tracker.isOffline());
        assertTrue(await(client.getAsync("http://127.0.0.1:" + closedPort + "/", new RequestParameters(), converter)).isError());

        // A successful response clears the offline flag.
        assertTrue(await(client.getAsync(base + "/echo", new RequestParameters(), converter)).isLoaded());
        assertFalse(tracker.isOffline());
    }
}
