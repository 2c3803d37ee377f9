/*
 * Bridges quote-alert events from the web-socket streamer to a single StreamerSubscription.
 * subscribeUser asks the socket to subscribe to quote alerts and returns that subscription. The
 * handler returned by getQuoteAlertHandler forwards the data of each event it observes to the
 * subscription, so alerts arrive only once that handler has been added as an observer, for example
 * through the streamer's addObserver.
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

import javax.inject.Inject;

@Reusable
public class TwQuoteAlertStreamer implements QuoteAlertStreamer {
    private final TwWebSocketStreamer webSocketStreamer;

    /**
     * Reports QuoteAlert as its event type and passes every event it observes to
     * handleStreamerEvent.
     */
    private final TwStreamerEventHandler quoteAlertHandler = new TwStreamerEventHandler() {
        @Override
        public TwWebSocketStreamer.EventType getEventType() {
            return TwWebSocketStreamer.EventType.QuoteAlert;
        }

        @Override
        public void observe(TwStreamerEvent event) {
            handleStreamerEvent(event);
        }
    };

    /**
     * One subscription object is shared by every caller of subscribeUser, and every forwarded
     * alert is fired on it.
     */
    private final StreamerSubscription streamerSubscription = new StreamerSubscription();

    @Inject
    public TwQuoteAlertStreamer(TwWebSocketStreamer webSocketStreamer) {
        this.webSocketStreamer = webSocketStreamer;
    }

    private void handleStreamerEvent(TwStreamerEvent event) {
        SourceHelper data = event.getData();
        // Events without a data body are dropped, so subscribers are never fired with null.
        if (null == data)
            return;
        streamerSubscription.fire(data);
    }

    @Override
    public StreamerSubscription subscribeUser() {
        // Calling this again sends another subscribe request but still returns the same
        // subscription object.
        webSocketStreamer.subscribeMessageToQuoteAlerts();
        return streamerSubscription;
    }

    @Override
    public void unsubscribeUser() {

    }

    @Override
    public String extractAlertId(SourceHelper body) {
        return body.getString("alert-external-id");
    }

    @Override
    public void parse(QuoteAlert target, SourceHelper body) {
        TwQuoteAlertParser.INSTANCE.parse(target, body);
    }

    public TwStreamerEventHandler getQuoteAlertHandler() {
        return quoteAlertHandler;
    }
}
