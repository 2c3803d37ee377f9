// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.util.DoughLoggerFactory;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

/**
 * Makes STOMP streamers over this program's websocket clients.
 */
public class StompStreamerFactory {
    private final WebSocketClientFactory webSocketClientFactory;
    private final JsonResponseConverter jsonResponseConverter;
    private final RunLoop runLoop;
    private final DoughLoggerFactory loggerFactory;

    @Inject
    public StompStreamerFactory(WebSocketClientFactory webSocketClientFactory, JsonResponseConverter jsonResponseConverter,
                                RunLoop runLoop, DoughLoggerFactory loggerFactory) {
        this.webSocketClientFactory = webSocketClientFactory;
        this.jsonResponseConverter = jsonResponseConverter;
        this.runLoop = runLoop;
        this.loggerFactory = loggerFactory;
    }

    /**
     * A new, unconnected streamer for url that logs in with login and passcode; it logs under
     * owner.
     */
    public StompStreamer create(String url, String login, String passcode, Class<?> owner) {
        return new StompStreamer(webSocketClientFactory.create(), jsonResponseConverter, runLoop,
                loggerFactory.getLogger(owner), url, login, passcode);
    }
}
