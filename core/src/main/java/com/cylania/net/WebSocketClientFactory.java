// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

/**
 * Makes a new, unconnected websocket client per call.
 */
public interface WebSocketClientFactory {
    WebSocketClient create();
}
