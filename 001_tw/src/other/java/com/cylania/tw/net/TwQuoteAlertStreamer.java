/*
 * Connects quote-alert streamer events to a StreamerSubscription. The handler registered for the
 * QuoteAlert event type forwards each non-null event payload to the subscription. Reading an
 * alert's id and filling a QuoteAlert from a payload go through the alert-external-id key and
 * TwQuoteAlertParser.
 */
package com.cylania.tw.net;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.QuoteAlert;
import com.cylania.tw.net.event.TwStreamerEvent;
import com.cylania.tw.parser.TwQuoteAlertParser;
import com.cylania.tw.streamer.TwStreamerEventHandler;
import com.cylania.ui.net.QuoteAlertStreamer;
import com.cylania.ui.net.StreamerSubscription;

import dagger.Reusable;

import java.util.Optional;

import javax.inject.Inject;

@Reusable
public class TwQuoteAlertStreamer implements QuoteAlertStreamer {

	/**
	 * Declared before streamerSubscription, yet safe: the method reference inside observe reads
	 * that field only when an event arrives, and by then construction has finished.
	 */
	private final TwStreamerEventHandler quoteAlertHandler = new TwStreamerEventHandler() {

		@Override
		public TwWebSocketStreamer.EventType getEventType() {
			return TwWebSocketStreamer.EventType.QuoteAlert;
		}

		@Override
		public void observe(TwStreamerEvent e) {
			// Events with no data are dropped; the subscription never sees a null payload.
			Optional.ofNullable(e.getData()).ifPresent(streamerSubscription::fire);
		}
	};

	private final StreamerSubscription streamerSubscription = new StreamerSubscription();

	@Inject
	public TwQuoteAlertStreamer() {

	}

	public StreamerSubscription getStreamerSubscription() {
		return streamerSubscription;
	}

	@Override
	public void unsubscribeUser() {

	}

	@Override
	public String extractAlertId(SourceHelper source) {
		// The returned id is the string stored under alert-external-id in the payload.
		return source.getString("alert-external-id");
	}

	@Override
	public void parse(QuoteAlert alert, SourceHelper quoteAlertData) {
		TwQuoteAlertParser.INSTANCE.parse(alert, quoteAlertData);
	}

	@Override
	public TwStreamerEventHandler getQuoteAlertHandler() {
		return quoteAlertHandler;
	}
}
