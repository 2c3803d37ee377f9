// Stand-in for the broker's servers (not the real server): one port, one path prefix per host.
package com.cylania.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketAdapter;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.Handshakedata;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A tiny HTTP/1.1 server on plain sockets, a thread per connection. Each path prefix has either a
 * route table (REST) or a websocket handler; websocket upgrades go to Java-WebSocket's
 * WebSocketImpl. Every request and message is handled under the state's lock.
 */
public final class StubServer {
    /** The hosts the environment names; each is a path prefix of this one port. */
    public static final List<String> HTTP_PREFIXES = List.of("api", "vast", "contentstack", "fundamentals", "zerohash", "web");

    private final StubState state = new StubState();
    private final Map<String, Routes> routes = new HashMap<>();
    private final Map<String, WsHandler> sockets = new HashMap<>();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;

    private StubServer() {
        for (String prefix : HTTP_PREFIXES) routes.put(prefix, new Routes());
        ApiRoutes.register(routes.get("api"), state);
        AccountRoutes.register(routes, state);
        OrderRoutes.register(routes, state);
        TransactionRoutes.register(routes, state);
        CashRoutes.register(routes, state);
        MarginRoutes.register(routes, state);
        InstrumentRoutes.register(routes, state);
        WatchlistRoutes.register(routes, state);
        ContentRoutes.register(routes, state);
        sockets.put("streamer", new AccountStreamer(state));
        sockets.put("metrics", new MetricsStreamer(state));
        sockets.put("dxlink", new QuoteStreamer(state));
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one); port() gives the bound port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(server::acceptLoop, "stubs-accept");
        t.setDaemon(true);
        t.start();
        log("listening on http://127.0.0.1:" + server.port() + "/ (" + String.join(", ", HTTP_PREFIXES) + "; ws: streamer, metrics, dxlink)");
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Thread.currentThread().join();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public StubState state() {
        return state;
    }

    /** The route table of a prefix ("api", "vast", ...), for later endpoints. */
    public Routes routes(String prefix) {
        return routes.get(prefix);
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Socket s : open) s.close();
    }

    static void log(String line) {
        System.out.println("[stubs] " + line);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                open.add(s);
                Thread t = new Thread(() -> serve(s), "stubs-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (s) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] head = readHead(in);
                if (head == null) return;
                Req req = Req.parse(new String(head, StandardCharsets.ISO_8859_1));
                // Only the first path segment picks the host's table, so a request for
                // "/api/accounts/5/balances" reaches the "api" routes with path
                // "accounts/5/balances", where the real services are told apart by host name
                // instead.
                String[] prefixAndPath = req.target.substring(1).split("/", 2);
                req.path = prefixAndPath.length > 1 ? prefixAndPath[1] : "";
                if ("websocket".equalsIgnoreCase(req.header("upgrade"))) {
                    WsHandler handler = sockets.get(prefixAndPath[0]);
                    if (handler != null) serveWebSocket(s, head, in, handler, req);
                    else write(out, Res.error(404, "not_found", "No websocket at " + req.target));
                    return;
                }
                req.body = new String(readBody(in, req), StandardCharsets.UTF_8);
                Routes table = routes.get(prefixAndPath[0]);
                Res res;
                try {
                    synchronized (state) {
                        res = table == null ? null : table.dispatch(req);
                    }
                    if (res == null) res = Res.error(404, "not_found", "No route for " + req.method + " " + req.target);
                } catch (HttpError e) {
                    res = e.res;
                } catch (RuntimeException e) {
                    // Any other exception from a handler is answered as a 500 whose message is the
                    // exception's toString, so an unparseable number or JSON body shows up in the
                    // response and in the log line.
                    res = Res.error(500, "server_error", String.valueOf(e));
                }
                log(req.method + " " + req.target + " -> " + res.status);
                write(out, res);
                if ("close".equalsIgnoreCase(req.header("connection"))) return;
            }
        } catch (IOException e) {
            // the peer went away
        } finally {
            open.remove(s);
        }
    }

    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b, matched = 0;
        while ((b = in.read()) >= 0) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (matched == 4) return head.toByteArray();
        }
        return null;
    }

    private static byte[] readBody(InputStream in, Req req) throws IOException {
        if (!"chunked".equalsIgnoreCase(req.header("transfer-encoding"))) {
            return in.readNBytes(req.header("content-length") == null ? 0 : Integer.parseInt(req.header("content-length")));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
            body.write(in.readNBytes(size));
        }
        while (!readLine(in).isEmpty()) {
            // trailers
        }
        return body.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b; (b = in.read()) >= 0 && b != '\n'; ) if (b != '\r') line.append((char) b);
        return line.toString();
    }

    private static void write(OutputStream out, Res res) throws IOException {
        byte[] body = res.body.getBytes(StandardCharsets.UTF_8);
        // The reason phrase is only "OK" below 400 and "Error" from 400 up, instead of the phrase
        // that goes with each code (a 404 says "Error", not "Not Found"); clients read the numeric
        // status.
        StringBuilder head = new StringBuilder("HTTP/1.1 " + res.status + " " + (res.status < 400 ? "OK" : "Error") + "\r\n");
        res.headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
        // Every response, error or not, is labelled application/json with an exact Content-Length;
        // the stub never answers with chunked encoding or any other content type.
        head.append("Content-Type: application/json\r\nContent-Length: ").append(body.length).append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /**
     * The handshake accepts only these STOMP subprotocols or none at all (the empty protocol), and
     * the draft below is built with no extensions, so a client asking for compression gets none.
     */
    private static final List<IProtocol> PROTOCOLS = List.of(new Protocol("v12.stomp"), new Protocol("v11.stomp"),
            new Protocol("v10.stomp"), new Protocol(""));

    /** Feeds the upgrade request and every later byte to a server-side WebSocketImpl. */
    private void serveWebSocket(Socket s, byte[] head, InputStream in, WsHandler handler, Req req) throws IOException {
        OutputStream out = s.getOutputStream();
        WebSocketAdapter listener = new WebSocketAdapter() {
            @Override public void onWebsocketMessage(WebSocket ws, String message) {
                synchronized (state) {
                    handler.message(ws, message);
                }
            }
            @Override public void onWebsocketMessage(WebSocket ws, ByteBuffer bytes) {
                onWebsocketMessage(ws, StandardCharsets.UTF_8.decode(bytes).toString());
            }
            @Override public void onWebsocketOpen(WebSocket ws, Handshakedata handshake) {
                log("websocket open " + req.target);
                synchronized (state) {
                    handler.open(ws, req);
                }
            }
            @Override public void onWebsocketClose(WebSocket ws, int code, String reason, boolean remote) {
                log("websocket closed " + req.target + " " + code);
                synchronized (state) {
                    handler.close(ws);
                }
            }
            @Override public void onWebsocketClosing(WebSocket ws, int code, String reason, boolean remote) {
            }
            @Override public void onWebsocketCloseInitiated(WebSocket ws, int code, String reason) {
            }
            @Override public void onWebsocketError(WebSocket ws, Exception ex) {
                log("websocket error " + req.target + " " + ex);
            }
            @Override public void onWriteDemand(WebSocket ws) {
                WebSocketImpl impl = (WebSocketImpl) ws;
                try {
                    synchronized (out) {
                        for (ByteBuffer b; (b = impl.outQueue.poll()) != null; ) {
                            byte[] bytes = new byte[b.remaining()];
                            b.get(bytes);
                            out.write(bytes);
                        }
                        out.flush();
                    }
                    if (impl.isFlushAndClose()) s.close();
                } catch (IOException e) {
                    impl.closeConnection(CloseFrame.ABNORMAL_CLOSE, e.getMessage());
                }
            }
            @Override public InetSocketAddress getLocalSocketAddress(WebSocket ws) {
                return (InetSocketAddress) s.getLocalSocketAddress();
            }
            @Override public InetSocketAddress getRemoteSocketAddress(WebSocket ws) {
                return (InetSocketAddress) s.getRemoteSocketAddress();
            }
        };
        List<Draft> drafts = List.of(new Draft_6455(Collections.emptyList(), PROTOCOLS));
        WebSocketImpl ws = new WebSocketImpl(listener, drafts);
        try {
            ws.decode(ByteBuffer.wrap(head));
            byte[] buf = new byte[8192];
            for (int n; !ws.isClosed() && (n = in.read(buf)) > 0; ) ws.decode(ByteBuffer.wrap(buf, 0, n));
        } catch (IOException e) {
            // the socket was closed
        } finally {
            ws.eot();
        }
    }

    /** Sends a text frame unless the socket has gone in the meantime. */
    static void send(WebSocket ws, String text) {
        try {
            ws.send(text);
        } catch (WebsocketNotConnectedException e) {
            // closed while a change was being pushed
        }
    }

    /** A websocket service behind one prefix; all calls come under the state's lock. */
    public interface WsHandler {
        default void open(WebSocket ws, Req upgrade) {
        }

        void message(WebSocket ws, String text);

        default void close(WebSocket ws) {
        }
    }

    /** Thrown by handlers to answer with an error response. */
    public static final class HttpError extends RuntimeException {
        final Res res;

        public HttpError(int status, String code, String message) {
            super(message);
            res = Res.error(status, code, message);
        }
    }

    /** An HTTP request: method, path below the prefix, query and form/JSON parameters, headers. */
    public static final class Req {
        public String method, target, path, body = "";
        public final Map<String, String> vars = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        private Map<String, List<String>> form;

        static Req parse(String head) {
            String[] lines = head.split("\r\n");
            String[] first = lines[0].split(" ");
            Req req = new Req();
            req.method = first[0];
            String[] targetAndQuery = first[1].split("\\?", 2);
            req.target = targetAndQuery[0];
            if (targetAndQuery.length > 1) decodeForm(targetAndQuery[1], req.query);
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) req.headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
            }
            return req;
        }

        private static void decodeForm(String text, Map<String, List<String>> into) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                into.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** "host:port" this request was sent to, for URLs that point back at this server. */
        public String host() {
            return header("host");
        }

        /** Every value of a query or form parameter ("account-numbers[]" style lists included). */
        public List<String> params(String name) {
            if (form == null) {
                form = new LinkedHashMap<>();
                if (!body.isEmpty() && !body.trim().startsWith("{")) decodeForm(body.trim(), form);
            }
            List<String> values = new ArrayList<>(query.getOrDefault(name, List.of()));
            values.addAll(form.getOrDefault(name, List.of()));
            return values;
        }

        public String param(String name) {
            List<String> values = params(name);
            if (values.isEmpty() && body.trim().startsWith("{") && json().has(name)) return json().get(name).getAsString();
            return values.isEmpty() ? null : values.get(0);
        }

        public JsonObject json() {
            return body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        public String var(String name) {
            return vars.get(name);
        }
    }

    /** A JSON response: status, extra headers, body. */
    public static final class Res {
        public final int status;
        public final String body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Res(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Res json(int status, JsonElement body) {
            return new Res(status, body.toString());
        }

        /** {"data": value} */
        public static Res data(JsonElement value) {
            JsonObject body = new JsonObject();
            body.add("data", value);
            return json(200, body);
        }

        /** {"data": {"items": [...]}} */
        public static Res items(Collection<? extends JsonElement> items) {
            JsonObject data = new JsonObject();
            data.add("items", StubState.array(items));
            return data(data);
        }

        /** {"error": {"code": ..., "message": ...}} */
        public static Res error(int status, String code, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", message);
            JsonObject body = new JsonObject();
            body.add("error", error);
            return json(status, body);
        }

        public Res header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** A route table: "accounts/{account}/balances" style patterns per method. */
    public static final class Routes {
        public interface Handler {
            Res handle(Req req);
        }

        private final List<Object[]> table = new ArrayList<>();

        public Routes on(String method, String pattern, Handler handler) {
            table.add(new Object[] {method, pattern.split("/"), handler});
            return this;
        }

        public Routes get(String pattern, Handler handler) {
            return on("GET", pattern, handler);
        }

        public Routes post(String pattern, Handler handler) {
            return on("POST", pattern, handler);
        }

        public Routes put(String pattern, Handler handler) {
            return on("PUT", pattern, handler);
        }

        public Routes patch(String pattern, Handler handler) {
            return on("PATCH", pattern, handler);
        }

        public Routes delete(String pattern, Handler handler) {
            return on("DELETE", pattern, handler);
        }

        Res dispatch(Req req) {
            String[] parts = req.path.replaceAll("/+$", "").split("/");
            for (Object[] route : table) {
                String[] pattern = (String[]) route[1];
                if (!route[0].equals(req.method) || pattern.length != parts.length) continue;
                req.vars.clear();
                boolean match = true;
                for (int i = 0; i < parts.length && match; i++) {
                    if (pattern[i].startsWith("{")) req.vars.put(pattern[i].substring(1, pattern[i].length() - 1),
                            URLDecoder.decode(parts[i], StandardCharsets.UTF_8));
                    else match = pattern[i].equals(parts[i]);
                }
                if (match) return ((Handler) route[2]).handle(req);
            }
            return null;
        }
    }
}
