/*
 * Declares the broker streaming contract on top of BrokerageStreamer and exposes it to JavaScript
 * through jsinterop annotations. The subscribe, connect and close calls return a RequestState that
 * tracks each operation. Observers receive TwStreamerEvent values, optionally filtered by
 * EventType, while separate observers follow socket state changes.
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

/**
 * 
 * Broker web socket streamer API
 *
 */
public interface TwWebSocketStreamer extends BrokerageStreamer {

	/**
	 * The subscription action names are JsProperty constants, so script code reads the same
	 * strings as Java code.
	 */
	@JsProperty
	final static String QUOTE_ALERTS_SUBSCRIBE = "quote-alerts-subscribe";

	@JsProperty
	final static String PUBLIC_WATCHLISTS_SUBSCRIBE = "public-watchlists-subscribe";

	@JsProperty
	final static String USER_MESSAGE_SUBSCRIBE = "user-message-subscribe";


	@JsMethod
	RequestState subscribeToAccounts(Collection<Account> accounts);

	/**
	 * Subscribe to user messages.
	 */
	@JsMethod
	RequestState subscribeMessageToUser();

	@JsMethod
	RequestState subscribeMessageToQuoteAlerts();

	@JsMethod
	RequestState subscribeMessageToPublicWatchlists();

	/**
	 * Renamed for JavaScript because it overloads addObserver, and JavaScript cannot choose
	 * between overloads by parameter type.
	 */
	@JsMethod(name = "addObserverWithHandler")
	Observer<TwStreamerEvent> addObserver(TwStreamerEventHandler handler);

	/**
	 * The varargs event types select which kinds of TwStreamerEvent reach the observer.
	 */
	@JsMethod
	Observer<TwStreamerEvent> addObserver(Observer<TwStreamerEvent> o, EventType ...eventTypes);


	RequestState connect();

	boolean isClosed();

	RequestState close();

	/**
	 * Observers are registered per socket state, so unregistering needs the same state and
	 * observer pair that was used to register.
	 */
	Observer<Event> registerSocketStateObserver(SocketStateSupport.State state, Observer<Event> observer);

	void unregisterSocketStateObserver(SocketStateSupport.State state, Observer<Event> observer);

	@JsType
	enum EventType implements Key {
		AcatRequest,
		AccountBalance,
		AchRelationship,
		ComplexOrder,
		CurrentPosition,
		CustomerAccountCreatedMessage,
		DividendReinvestmentRequest,
		ExternalInstitution,
		ExternalTransaction,
		FeatureEntitlement,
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
		YearProfitLossEntry;
	}
}
