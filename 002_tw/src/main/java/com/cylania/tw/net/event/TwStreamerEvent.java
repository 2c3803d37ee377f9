/*
 * Carries one streamer message as an event. The source and event type go to the base Event, while
 * the payload wrapper and its timestamp are kept as final fields.
 */
package com.cylania.tw.net.event;

import com.cylania.boule.Event;
import com.cylania.mapping.SourceHelper;
import com.cylania.tw.net.TwWebSocketStreamer;

public class TwStreamerEvent extends Event {

    private final SourceHelper data;
    private final long timestamp;

    public TwStreamerEvent(Object source, TwWebSocketStreamer.EventType type, SourceHelper data, long timestamp) {
        super(source, type);
        this.data = data;
        this.timestamp = timestamp;
    }

    public SourceHelper getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
