/*
 * Declares the streaming contract for the brokerage web socket. Callers connect; subscribe to
 * accounts, user messages, quote alerts or public watchlists; and register observers that receive
 * TwStreamerEvent values keyed by EventType, along with observers for socket state changes.
 * Members carrying jsinterop annotations are exposed to JavaScript.
 */
package com.cylania.tw.net;

import com.cylania.boule.Event;
import com.cylania.boule.Key;
import com.cylania.boule.Observer;
import com.cylania.net.SocketStateSupport;
import com.cylania.trade.model.Account;
import com.cylania.tw.net.event.TwStreamerEvent;
import com.cylania.tw.streamer.TwStreamerEventHandler;
import com.cylania.ui.net.BrokerageStreamer;
import com.cylania.util.RequestState;

import java.util.Collection;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

public interface TwWebSocketStreamer extends BrokerageStreamer {
    /**
     * Each constant is a boule Key, so it can be used wherever event keys are expected. The JsType
     * annotation exposes the enum to JavaScript.
     */
    @JsType
    public enum EventType implements Key {
        AcatRequest,
        AccountBalance,
        AchRelationship,
        @Deprecated AccountMessage,
        ComplexOrder,
        CurrentPosition,
        CustomerAccountCreatedMessage,
        @Deprecated CustomerMessage,
        DividendReinvestmentRequest,
        ExternalInstitution,
        ExternalTransaction,
        FeatureEntitlement,
        @Deprecated GlobalMessage,
        MarketMetric,
        Order,
        OrderChain,
        OrderChainDeletion,
        PendingCashEntry,
        PublicWatchlists,
        QuoteAlert,
        StockAward,
        TradingStatus,
        Transaction,
        TransactionDeletion,
        UnderlyingYearGainSummary,
        Unknown,
        YearProfitLossEntry
    }

    /**
     * String constants matching the three message-subscription methods below, exposed to
     * JavaScript as properties.
     */
    @JsProperty
    public static final String QUOTE_ALERTS_SUBSCRIBE = "quote-alerts-subscribe";
    @JsProperty
    public static final String PUBLIC_WATCHLISTS_SUBSCRIBE = "public-watchlists-subscribe";
    @JsProperty
    public static final String USER_MESSAGE_SUBSCRIBE = "user-message-subscribe";

    @JsMethod
    RequestState subscribeToAccounts(Collection<Account> accounts);

    @JsMethod
    RequestState subscribeMessageToUser();

    @JsMethod
    RequestState subscribeMessageToQuoteAlerts();

    @JsMethod
    RequestState subscribeMessageToPublicWatchlists();

    /**
     * Exported as addObserverWithHandler because JavaScript has no method overloading, and the
     * other addObserver would clash with it.
     */
    @JsMethod(name = "addObserverWithHandler")
    Observer<TwStreamerEvent> addObserver(TwStreamerEventHandler handler);

    /**
     * Takes a varargs list of event types naming the events this observer is registered for.
     */
    @JsMethod
    Observer<TwStreamerEvent> addObserver(Observer<TwStreamerEvent> observer,
                                          EventType... eventTypes);

    RequestState connect();

    boolean isClosed();

    RequestState close();

    Observer<Event> registerSocketStateObserver(SocketStateSupport.State state, Observer<Event> observer);

    void unregisterSocketStateObserver(SocketStateSupport.State state, Observer<Event> observer);
}
