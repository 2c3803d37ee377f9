/*
 * Web-socket streamer that routes its work through an AsyncTaskService. The connect result is
 * wrapped by that service, and incoming messages are handed to the parent's handler through the
 * service's run-loop call. Sends made after the socket has closed return an already finished
 * request state instead of reaching the parent.
 */
package com.cylania.tw.net;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.WebSocketClientFactory;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

@Reusable
public class TwRunLoopWebSocketStreamer extends TwWebSocketStreamerImpl {
    private final AsyncTaskService asyncTaskService;

    @Inject
    public TwRunLoopWebSocketStreamer(WebSocketClientFactory webSocketClientFactory,
                                      JsonBuilderFactory jsonFactory,
                                      JsonResponseConverter jsonResponseConverter,
                                      TwEnvironment twEnvironment,
                                      TwSession session,
                                      RunLoop runLoop,
                                      PlatformDetails platformDetails,
                                      DoughLoggerFactory loggerFactory,
                                      AsyncTaskService asyncTaskService) {
        super(webSocketClientFactory, jsonFactory, jsonResponseConverter, twEnvironment, session,
                runLoop, platformDetails, loggerFactory);
        this.asyncTaskService = asyncTaskService;
    }

    @Override
    public RequestState connect() {
        RequestState requestState = super.connect();
        // Returns the service's wrapper rather than the parent's RequestState, so callers observe
        // the connection through the AsyncTaskService.
        return asyncTaskService.wrap(requestState);
    }

    @Override
    protected RequestState sendMessage(JsonObjectBuilder json) {
        // web socket has closed, abort sending any more messages.
        if (isClosed()) {
            // The returned state carries status code -1 and is already marked loaded, so callers
            // see it as finished and no message reaches the parent.
            WrappedRequestState<SourceHelper> requestState = new WrappedRequestState<>();
            requestState.setStatusCode(-1);
            requestState.setLoaded();
            return requestState;
        }

        return super.sendMessage(json);
    }

    @Override
    protected void handleOneMessage(SourceHelper body) {
        // Hands the parent's handling to the AsyncTaskService's onRunLoop rather than calling it
        // directly. The qualified TwRunLoopWebSocketStreamer.super call is needed because a plain
        // super inside the anonymous Runnable would refer to Object.
        asyncTaskService.onRunLoop(new Runnable() {
            @Override
            public void run() {
                TwRunLoopWebSocketStreamer.super.handleOneMessage(body);
            }
        });
    }
}
