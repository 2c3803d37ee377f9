// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.manager;

import com.cylania.boule.Event;
import com.cylania.boule.Key;
import com.cylania.boule.Observer;
import com.cylania.boule.ObserverRegistry;
import com.cylania.mapping.SourceHelper;

import javax.inject.Inject;

import dagger.Reusable;

/**
 * Passes messages the broker pushes to the customer (for one account, for the user, or for
 * everyone) on to observers of their type.
 */
@Reusable
public class MessageToCustomerMonitor {
    public enum Type implements Key {
        Account,
        User,
        Global
    }

    /**
     * A pushed message with its body.
     */
    public static class MessageEvent extends Event {
        private final SourceHelper message;

        public MessageEvent(Object source, Type type, SourceHelper message) {
            super(source, type);
            this.message = message;
        }

        public SourceHelper getMessage() {
            return message;
        }
    }

    private final ObserverRegistry<MessageEvent> observerRegistry = new ObserverRegistry<>("MessageToCustomerMonitor");

    @Inject
    public MessageToCustomerMonitor() {
    }

    public Observer<MessageEvent> addObserver(Type type, Observer<MessageEvent> observer) {
        return observerRegistry.add(type, observer);
    }

    public void removeObserver(Type type, Observer<MessageEvent> observer) {
        observerRegistry.remove(type, observer);
    }

    public void onMessage(Type type, SourceHelper message) {
        observerRegistry.trigger(new MessageEvent(this, type, message));
    }
}
