/*
 * Fans order chain events from the streamer out to registered delegates. subscribe registers
 * observe for OrderChain and OrderChainDeletion events. For an OrderChain event, lookupExisting
 * tells each delegate's choice, and the delegate then gets either its own chain reparsed or a new
 * parsed one. Nothing is delivered until addDelegate has been called.
 */
package com.cylania.tw.streamer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Security;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.net.event.TwStreamerEvent;
import com.cylania.tw.orderchain.OrderChain;
import com.cylania.tw.orderchain.parser.OrderChainParser;
import com.cylania.tw.orderchain.parser.Util;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import tasty.common.util.Tuple;

@Reusable
public class OrderChainMessageHandler implements TwStreamerEventHandler {

    private final OrderChainParser orderChainParser;

    /**
     * Stays null until the first addDelegate; observe treats null as having no delegates and drops
     * the event.
     */
    @Nullable
    private List<Delegate> delegates;

    @Inject
    public OrderChainMessageHandler(OrderChainParser orderChainParser) {
        this.orderChainParser = orderChainParser;
    }

    /**
     * Two event types are handled, so there is no single type to report; subscribe registers both
     * itself.
     */
    @Override
    public TwWebSocketStreamer.EventType getEventType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void subscribe(TwWebSocketStreamer webSocketStreamer) {
        webSocketStreamer.addObserver(this::observe,
                TwWebSocketStreamer.EventType.OrderChain,
                TwWebSocketStreamer.EventType.OrderChainDeletion);
    }

    @Override
    public void observe(TwStreamerEvent streamerEvent) {
        if(null == delegates) {
            return;
        }
        SourceHelper data = streamerEvent.getData();
        if(streamerEvent.getKey() == TwWebSocketStreamer.EventType.OrderChain) {
            // Ask each delegate whether it already holds this order chain; update it if so, otherwise hand it a new one.
            for (Delegate delegate : delegates) {
                // These values do not depend on the delegate, so every delegate is asked with the
                // same id, account number and underlying.
                String orderChainId = Util.getId(data);
                String accountNumber = Util.getAccountNumber(data);
                Security underlying = Util.getUnderlying(data);
                Tuple<Boolean, OrderChain> tuple = delegate.lookupExisting(orderChainId, accountNumber, underlying);
                boolean accept = tuple.getFirst();
                if(accept) {
                    OrderChain orderChain = tuple.getSecond();
                    // Null in the second slot means the delegate accepted the chain but holds no
                    // copy, so a new one is created and parsed. Each accepting delegate without a
                    // copy gets its own new instance.
                    if(null == orderChain) {
                        orderChain = Util.ORDER_CHAIN_CREATOR.apply(data);
                        orderChainParser.parse(orderChain, data);
                        delegate.acceptNewOrderChain(orderChain);
                    } else {
                        // An existing chain is reparsed in place, so the delegate's own object has
                        // changed before updatedOrderChain is called.
                        orderChainParser.parse(orderChain, data);
                        delegate.updatedOrderChain(orderChain);
                    }
                }
            }
        } else if(streamerEvent.getKey() == TwWebSocketStreamer.EventType.OrderChainDeletion) {
            // The deletion is passed on to every delegate.
            OrderChain orderChain = Util.ORDER_CHAIN_CREATOR.apply(data);
            // This chain is built from the payload without going through orderChainParser, and the
            // one object is passed to every delegate.
            for (Delegate delegate : delegates) {
                delegate.deletedOrderChain(orderChain);
            }
        }
    }

    @NonNull
    public Delegate addDelegate(@NonNull Delegate delegate) {
        // A null delegate throws NullPointerException here, before the list is created.
        Objects.requireNonNull(delegate);
        if(null == delegates) {
            delegates = new ArrayList<>();
        }
        delegates.add(delegate);
        // Returns its argument so a caller can register and keep the delegate in one expression.
        return delegate;
    }

    public boolean removeDelegate(@NonNull Delegate delegate) {
        // Returns false when nothing was ever added or the argument is null; otherwise it removes
        // the first equal entry.
        if(null == delegates || null == delegate) {
            return false;
        }
        return delegates.remove(delegate);
    }

    public interface Delegate {
        /**
         * Asks the delegate whether it wants this order chain and, if it already has it, to return it.
         * When it is wanted but not returned, a new one is created.
         */
        @NonNull
        Tuple<Boolean, OrderChain> lookupExisting(String orderChainId, String accountNumber, Security underlying);

        /**
         * Hands the delegate a newly created order chain.
         */
        void acceptNewOrderChain(OrderChain orderChain);

        /**
         * Called after the chain returned by lookupExisting has been reparsed from the event.
         */
        void updatedOrderChain(OrderChain orderChain);

        /**
         * Tells the delegate that an order chain was deleted.
         */
        void deletedOrderChain(OrderChain orderChain);
    }
}
