// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.net;

import com.cylania.mapping.SourceHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hands each pushed message body to the subscribers, in the order they subscribed.
 */
public class StreamerSubscription {
    private final List<Consumer<SourceHelper>> subscribers = new CopyOnWriteArrayList<>();

    public Consumer<SourceHelper> subscribe(Consumer<SourceHelper> subscriber) {
        subscribers.add(subscriber);
        return subscriber;
    }

    public void unsubscribe(Consumer<SourceHelper> subscriber) {
        subscribers.remove(subscriber);
    }

    public void fire(SourceHelper body) {
        for (Consumer<SourceHelper> subscriber : subscribers) {
            subscriber.accept(body);
        }
    }
}
