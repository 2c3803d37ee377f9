/*
 * Contract for streamer event handlers: subscribe registers the handler with a streamer, which
 * then calls observe with events, and getEventType names the event type the handler covers.
 */
package com.cylania.tw.streamer;

import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.net.event.TwStreamerEvent;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public interface TwStreamerEventHandler {
  @JsMethod
  void observe(TwStreamerEvent event);

  @JsProperty
  TwWebSocketStreamer.EventType getEventType();

  default void subscribe(TwWebSocketStreamer webSocketStreamer) {
    webSocketStreamer.addObserver(this);
  }
}
