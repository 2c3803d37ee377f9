// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * One STOMP destination subscribed to. Its listeners receive every message of that destination,
 * in the order they were added.
 */
public class StompSubscription {
    private final String id;
    private final String destination;
    private final List<Consumer<StreamerMessage>> listeners = new CopyOnWriteArrayList<>();

    StompSubscription(String id, String destination) {
        this.id = id;
        this.destination = destination;
    }

    String getId() {
        return id;
    }

    String getDestination() {
        return destination;
    }

    public void addListener(Consumer<StreamerMessage> listener) {
        listeners.add(listener);
    }

    void deliver(StreamerMessage message) {
        for (Consumer<StreamerMessage> listener : listeners) {
            listener.accept(message);
        }
    }
}
