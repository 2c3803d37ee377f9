/*
 * Forwards streamer events as customer messages: getEventType names the one event type this
 * handler is for, and observe passes each event's data, tagged with the configured message type,
 * to the monitor.
 */
package com.cylania.tw.streamer;

import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.net.event.TwStreamerEvent;
import com.cylania.ui.manager.MessageToCustomerMonitor;

/**
 * Passes each streamer event of one type to the monitor as a message of one type.
 */
public class GenericMessageToCustomerHandler implements TwStreamerEventHandler {
  private final MessageToCustomerMonitor messageToCustomerMonitor;
  private final TwWebSocketStreamer.EventType eventType;
  private final MessageToCustomerMonitor.Type type;

  public GenericMessageToCustomerHandler(MessageToCustomerMonitor messageToCustomerMonitor,
      TwWebSocketStreamer.EventType eventType, MessageToCustomerMonitor.Type type) {
    this.messageToCustomerMonitor = messageToCustomerMonitor;
    this.eventType = eventType;
    this.type = type;
  }

  @Override
  public void observe(TwStreamerEvent event) {
    // observe does not check the event's type itself, and the data goes to the monitor unchanged.
    messageToCustomerMonitor.onMessage(type, event.getData());
  }

  @Override
  public TwWebSocketStreamer.EventType getEventType() {
    return eventType;
  }
}
