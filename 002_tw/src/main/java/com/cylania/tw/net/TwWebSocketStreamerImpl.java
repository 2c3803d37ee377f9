/*
 * Keeps one streaming web socket session to the TW streamer URL and turns its traffic into
 * RequestState results and typed events. connect opens the client only when it is closed and the
 * session has an auth token; once that connect loads, the 20-second heartbeat throttle is
 * scheduled, and each heartbeat reply schedules it again. Outgoing requests come from
 * createRequest, which stamps a rising request id and optionally the auth token, and go out
 * through sendMessage, which adds the platform source and logs a masked copy. Incoming text is
 * split into items: action replies settle the state stored for their request id, typed items are
 * sent to observers registered per EventType. Close and error paths cancel the heartbeat.
 */
package com.cylania.tw.net;

import com.cylania.boule.Observer;
import com.cylania.boule.ObserverRegistry;
import com.cylania.json.JsonArrayBuilder;
import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.WebSocketClient;
import com.cylania.net.WebSocketClientFactory;
import com.cylania.net.WebSocketStateSupport;
import com.cylania.service.PlatformDetails;
import com.cylania.trade.model.Account;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.net.event.TwStreamerEvent;
import com.cylania.tw.streamer.TwStreamerEventHandler;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;

import dagger.Reusable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import tasty.common.util.StringUtil;
import tasty.common.util.Tuple;
import tasty.runloop.InitialDelayThrottle;
import tasty.runloop.RunLoop;

@Reusable
public class TwWebSocketStreamerImpl extends WebSocketStateSupport implements WebSocketClient.Listener, TwWebSocketStreamer {
    public static final String HEARTBEAT = "heartbeat";
    public static final String ACTION = "action";
    /**
     * Key written into every outgoing request and read back from action replies, so a reply can be
     * matched to the RequestState stored under the same id.
     */
    private static final String REQUEST_ID = "request-id";

    private final DoughLogger doughLogger;
    /**
     * Hands out request ids 0, 1, 2 and so on through getAndIncrement, one for each createRequest
     * call, heartbeats included.
     */
    private final AtomicInteger requestCounter = new AtomicInteger();
    private final InitialDelayThrottle heartbeatTimer;
    private final WebSocketClient webSocketClient;
    private final JsonBuilderFactory jsonBuilderFactory;
    private final JsonResponseConverter jsonResponseConverter;
    private final TwEnvironment twEnvironment;
    private final TwSession twSession;
    private final PlatformDetails platformDetails;
    /**
     * Observers are keyed by EventType, and each typed message triggers the registry with a
     * TwStreamerEvent built from that message.
     */
    private final ObserverRegistry<TwStreamerEvent> observerRegistry = new ObserverRegistry<>("TwWebSocketStreamerImpl");
    private final Runnable sendHeartbeatRunnable = this::sendHeartbeat;
    /**
     * Pending reply states by request id. Only subscribeToAccounts adds entries, and
     * handleOneMessage removes each entry when a reply with its id arrives, whatever the status.
     */
    private final Map<Integer, RequestState> requestStatesById = new HashMap<>();
    /**
     * Built in the constructor because it uses the logger and heartbeatTimer. It starts heartbeats
     * only when the connect state has loaded; on any other completion it does nothing.
     */
    private final RequestState.CompleteListener onWebSocketClientConnectComplete;

    /**
     * Lookup from each enum constant's exact name to the constant, filled once by the static block
     * below and read by parseEventType.
     */
    private static Map<String, EventType> EVENT_TYPE_MAP = new HashMap<>();

    static {
        for(EventType type : EventType.values()){
            EVENT_TYPE_MAP.put(type.name(), type);
        }
    }


    @Inject
    public TwWebSocketStreamerImpl(WebSocketClientFactory webSocketClientFactory, JsonBuilderFactory jsonBuilderFactory,
        JsonResponseConverter jsonResponseConverter, TwEnvironment twEnvironment,
        TwSession twSession, RunLoop runLoop, PlatformDetails platformDetails, DoughLoggerFactory doughLoggerFactory) {
        doughLogger = doughLoggerFactory.getLogger(getClass());
        webSocketClient = webSocketClientFactory.create();
        this.jsonBuilderFactory = jsonBuilderFactory;
        this.jsonResponseConverter = jsonResponseConverter;
        this.twEnvironment = twEnvironment;
        this.twSession = twSession;
        // The throttle runs sendHeartbeat on the run loop after a delay of 20 * 1000 = 20000 ms
        // each time schedule is called.
        heartbeatTimer = new InitialDelayThrottle(runLoop, TimeUnit.SECONDS.toMillis(20), sendHeartbeatRunnable);
        this.platformDetails = platformDetails;
        onWebSocketClientConnectComplete = state -> {
            if(state.isLoaded()) {
                doughLogger.info("TW Streamer started {}", state.getDetailedStatus());
                heartbeatTimer.schedule();
            }
        };
    }

    @Override
    public boolean isClosed() {
        return webSocketClient.isClosed();
    }

    /**
     * Creates a fresh RequestState and stores it under the tuple's request id, replacing any state
     * already stored there.
     */
    private RequestState setupRequestStateFor(Tuple<JsonObjectBuilder, Integer> tuple){
        Integer requestId = tuple.getSecond();
        RequestState requestState = new RequestState();
        requestStatesById.put(requestId, requestState);
        return requestState;
    }

    /**
     * Returns the request id next to the builder so that callers which wait for a reply can
     * register state under the same id.
     */
    protected Tuple<JsonObjectBuilder, Integer> createRequest(boolean includeAuthToken){
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        int requestId = requestCounter.getAndIncrement();
        json.put(REQUEST_ID, requestId);
        if(includeAuthToken){
            json.put("auth-token", twSession.getAuthToken());
        }
        return Tuple.of(json, requestId);
    }

    /**
     * Returns the web socket client's connect RequestState; heartbeats
     * start once it has loaded.
     */
    @Override
    public RequestState connect(){
        // A client that is not closed counts as connected, so repeated calls return success
        // without opening a second connection.
        if(!webSocketClient.isClosed()){
            return RequestState.success();
        }

        // With no auth token present, no socket is opened and the caller gets an error state right
        // away.
        if(!StringUtil.isPresent(twSession.getAuthToken())){
            return RequestState.error("TW Session auth token missing");
        }

        // This object is the client's listener, so onMessage, onClose and onError receive the
        // socket callbacks for this connection.
        final RequestState connectRs = webSocketClient.connect(twEnvironment.getStreamerUrl(), this);
        connectRs.addCompleteListener(onWebSocketClientConnectComplete);
        return connectRs;
    }

    protected RequestState sendMessage(JsonObjectBuilder json){
        // The source identifier is added to every outgoing message just before it is serialized.
        json.put("source", platformDetails.toSourceIdentifier());
        String serialized = json.toJson();
        // keep the auth token out of the log
        String authToken = twSession.getAuthToken();
        // Every occurrence of the token is replaced with *** in the logged text only; the
        // unchanged serialized text is what gets sent.
        String logged = StringUtil.isPresent(authToken) ? serialized.replace(authToken, "***") : serialized;
        doughLogger.debug("Send request: {}", logged);
        return webSocketClient.send(serialized);
    }


    /**
     * The heartbeat carries the auth token and uses up a request id, but no reply state is stored
     * and the send state is dropped.
     */
    public void sendHeartbeat(){
        JsonObjectBuilder json = createRequest(true).getFirst();
        json.put(ACTION, HEARTBEAT);
        sendMessage(json);
    }

    @Override
    public RequestState subscribeToAccounts(Collection<Account> accounts) {
        // Null or empty input returns an error state and sends nothing.
        if(null == accounts || accounts.isEmpty()) {
            return RequestState.error("accounts empty");
        }

        Tuple<JsonObjectBuilder, Integer> requestTuple = createRequest(true);
        JsonObjectBuilder json = requestTuple.getFirst();
        json.put(ACTION, "connect");
        // Two or more accounts are sent as an array, for example "value":["A1","A2"]; a single
        // account is sent as a plain string, "value":"A1".
        if(accounts.size() > 1){
            JsonArrayBuilder jsonAccountIds = json.createNestedArray("value");
            for(Account account : accounts){
                jsonAccountIds.add(account.getAccountId());
            }
        } else {
            String accountId = accounts.iterator().next().getAccountId();
            json.put("value", accountId);
        }

        // The state is stored before the message is sent, so it is in the map by the time a reply
        // can be matched.
        RequestState requestState = setupRequestStateFor(requestTuple);
        sendMessage(json);
        return requestState;
    }

    /**
     * Like the other two subscribe calls below, this returns the state of the send itself, because
     * no entry is stored for the server's reply.
     */
    @Override
    public RequestState subscribeMessageToUser() {
        JsonObjectBuilder json = createRequest(true).getFirst();
        json.put(ACTION, "user-message-subscribe");
        return sendMessage(json);
    }

    @Override
    public RequestState subscribeMessageToQuoteAlerts(){
        JsonObjectBuilder json = createRequest(true).getFirst();
        json.put(ACTION, "quote-alerts-subscribe");
        return sendMessage(json);
    }

    @Override
    public RequestState subscribeMessageToPublicWatchlists(){
        JsonObjectBuilder json = createRequest(true).getFirst();
        json.put(ACTION, "public-watchlists-subscribe");
        return sendMessage(json);
    }

    public void onMessage(WebSocketClient client, String message) {
        final SourceHelper helper = jsonResponseConverter.convert(message);
        // A batched message holds its items under results and they are handled in array order; any
        // other message is handled as a single item.
        if(helper.hasField("results")){
            final SourceArrayHelper results = helper.getArray("results");
            for(int i=0; i<results.length(); i++){
                final SourceHelper result = results.getChild(i);
                handleOneMessage(result);
            }
        } else {
            handleOneMessage(helper);
        }
    }



    protected void handleOneMessage(SourceHelper helper) {
        doughLogger.debug("Received message: {}", helper);
        try {
            // An item with an action field is a reply or a heartbeat; only items without an action
            // are checked for a type field.
            if (helper.hasField(ACTION)) {
                String action = helper.get(ACTION);
                if (HEARTBEAT.equals(action)) {
                    heartbeatTimer.schedule();
                } else {
                    String webSocketSessionId = helper.get("web-socket-session-id");
                    String message = helper.get("message");

                    doughLogger.info("Received {} - {} on sessionId {}", action, message, webSocketSessionId);
                    // A reply with no request id is looked up under 0, which is the id given to
                    // the first request created.
                    int requestId = helper.getInt(REQUEST_ID, 0);
                    RequestState requestState = requestStatesById.remove(requestId);
                    if (null != requestState) {
                        String status = helper.get("status");
                        // Any status other than exactly "ok", a missing one included, settles the
                        // state as an error using the reply's message field.
                        if ("ok".equals(status)) {
                            requestState.setLoaded();
                        } else {
                            requestState.setErrorMessage(helper.get("message"));
                        }
                    }
                }
            } else if(helper.hasField("type")){
                String typeRaw = helper.get("type");
                SourceHelper data = helper.getChild("data");
                long timestamp = helper.getLong("timestamp");
                EventType eventType = parseEventType(typeRaw);
                // Unrecognized types are still dispatched, as Unknown, to observers registered for
                // that type.
                if(eventType == EventType.Unknown){
                    doughLogger.warn("Unknown eventType {}", typeRaw);
                }
                observerRegistry.trigger(new TwStreamerEvent(this, eventType, data, timestamp));
            } else {
                doughLogger.warn("Unknown message {}", helper);
            }
        } catch (Exception e){
            doughLogger.error("Failed to process message "+ helper, e);
        }
    }

    /**
     * Matching is exact and case-sensitive on enum constant names; a null or unmatched string
     * gives Unknown.
     */
    public static EventType parseEventType(String typeRaw){
        EventType type = EVENT_TYPE_MAP.get(typeRaw);
        if(null == type){
            return EventType.Unknown;
        }
        return type;
    }

    @Override
    public Observer<TwStreamerEvent> addObserver(TwStreamerEventHandler observer) {
        // Registers the handler for the single event type it reports and returns the observer the
        // registry creates.
        return observerRegistry.add(observer.getEventType(), observer::observe);
    }

    @Override
    public Observer<TwStreamerEvent> addObserver(Observer<TwStreamerEvent> observer, EventType... eventTypes) {
        for(EventType type: eventTypes) {
            observerRegistry.add(type, observer);
        }
        return observer;
    }

    @Override
    public void onClose(WebSocketClient client, int code, String reason) {
        // The base class handles the close first, then heartbeats stop so none is sent on a closed
        // socket.
        super.onClose(client, code, reason);
        heartbeatTimer.cancel();
        doughLogger.info("Socket closed {} {}", code, reason);
    }

    @Override
    public void onError(WebSocketClient client, Throwable ex) {
        super.onError(client, ex);
        heartbeatTimer.cancel();
        doughLogger.warn("Socket error", ex);
        // After an error the client is also closed, so that the next connect call finds it closed
        // and opens a new connection.
        close();
    }

    @Override
    public RequestState close() {
        // The heartbeat is cancelled before closing so the throttle does not send on a socket that
        // is shutting down.
        heartbeatTimer.cancel();
        return webSocketClient.close();
    }
}
