/*
 * Streams market-metric messages over a STOMP connection built from the environment's ancillary
 * streamer URL and credentials. subscribeToQuotes turns each quote into a topic per symbol,
 * attaches one shared listener that forwards messages onto the run loop for MarketMetricHandler,
 * and remembers underlying quotes. Connection observers count closes and, after a reconnect,
 * schedule a debounced refresh of those underlyings' snapshots through
 * TwMarketMetricQuoteSnapshotService. Once closes reach MAX_CONTINUOUS_RETRIES, the refresh is
 * withheld until the reset timer runs, which then schedules it and zeroes the count.
 */
package com.cylania.tw.net;

import com.cylania.marketmetrics.MarketMetricsStreamer;
import com.cylania.model.QuoteSnapshots;
import com.cylania.net.StompStreamer;
import com.cylania.net.StompStreamerFactory;
import com.cylania.net.StompSubscription;
import com.cylania.net.StreamerMessage;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.UnderlyingQuote;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.service.TwMarketMetricQuoteSnapshotService;
import com.cylania.tw.streamer.MarketMetricHandler;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;

import dagger.Reusable;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.inject.Inject;

import tasty.common.util.StringUtil;
import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;

@Reusable
public class TwAncillaryStreamer implements MarketMetricsStreamer {
    public static final int REFRESH_DEBOUNCE = 1400;
    /**
     * Close count at which a reconnect no longer schedules a snapshot refresh directly.
     */
    public static final int MAX_CONTINUOUS_RETRIES = 3;
    public static final int MAX_CONTINUOUS_TIMEOUT = 10000;
    private final DoughLogger logger;
    private final StompStreamer stompStreamer;
    private final MarketMetricHandler marketMetricHandler;
    private final RunLoop runLoop;
    private final Consumer<StreamerMessage> listener;
    /**
     * Subscriptions that already carry the listener; subscribeToQuotes checks this set so a topic
     * gets the listener once, and close() empties it.
     */
    private final Set<StompSubscription> subscriptions = new HashSet<>();
    /**
     * Underlying quotes whose snapshots are refreshed after a reconnect; subscribeToQuotes fills
     * this set.
     */
    private final QuoteSnapshots<UnderlyingQuote> reconnectUnderlyings = QuoteSnapshots.createEmptyUnderlying();
    private final Debounce refreshDebounce;
    private final Debounce resetCloseCountTimeout;
    private int closeCount;

    @Inject
    public TwAncillaryStreamer(
            DoughLoggerFactory loggerFactory,
            StompStreamerFactory stompStreamerFactory,
            TwEnvironment twEnvironment,
            MarketMetricHandler marketMetricHandler,
            RunLoop runLoop,
            TwMarketMetricQuoteSnapshotService twMarketMetricQuoteSnapshotService) {
        this.logger = loggerFactory.getLogger(this.getClass());
        this.marketMetricHandler = marketMetricHandler;
        this.runLoop = runLoop;
        this.stompStreamer = stompStreamerFactory.create(
                twEnvironment.getAncillaryStreamerUrl(),
                twEnvironment.getAncillaryStreamerUsername(),
                twEnvironment.getAncillaryStreamerPassword(),
                this.getClass());
        // The refresh runs only while the snapshot set reports isCompleted(), and it passes the
        // whole set to the snapshot service.
        this.refreshDebounce = new Debounce(runLoop, REFRESH_DEBOUNCE, () -> {
            if(!reconnectUnderlyings.isCompleted()) {
                return;
            }
            logger.info("Refreshing quote snapshots");
            twMarketMetricQuoteSnapshotService.updateSnapshots(reconnectUnderlyings);
        });
        // Runs after the latest close or reconnect has rescheduled it. Example: three closes bring
        // closeCount to 3, the next reconnect skips the refresh and warns, and when this timer
        // fires it schedules the skipped refresh and resets the count to 0.
        this.resetCloseCountTimeout = new Debounce(runLoop, MAX_CONTINUOUS_TIMEOUT, () -> {
            logger.info("Reset closeCount");
            if(closeCount >= MAX_CONTINUOUS_RETRIES) {
                refreshDebounce.schedule();
            }
            closeCount = 0;
        });
        reconnectUnderlyings.setLoaded();
        // A refresh is scheduled only while fewer than three closes have been counted and some
        // underlying is held; otherwise any pending refresh is cancelled.
        stompStreamer.addObserver(StompStreamer.State.reconnect, ignored -> {
            if(closeCount < MAX_CONTINUOUS_RETRIES && !reconnectUnderlyings.isEmpty()) {
                logger.info("Schedule quote snapshots refresh");
                refreshDebounce.schedule();
            } else {
                refreshDebounce.cancel();
                logger.warn("Disconnected too many times: {}", closeCount);
            }
            resetCloseCountTimeout.schedule();
        });
        // Cancels any pending refresh and counts the close; the reset timer is rescheduled so the
        // count clears later.
        stompStreamer.addObserver(StompStreamer.State.closed, ignored -> {
            logger.info("Disconnected");
            refreshDebounce.cancel();
            closeCount++;
            resetCloseCountTimeout.schedule();
        });
        // Kept in a field so the same Consumer instance is attached to every subscription.
        this.listener = this::handleMessage;
    }

    protected void handleMessage(StreamerMessage streamerMessage) {
        // Each message is handed to runLoop.next, so MarketMetricHandler receives it on the run
        // loop instead of in the streamer callback.
        runLoop.next(() -> marketMetricHandler.accept(streamerMessage));
    }

    public RequestState connect() {
        logger.info("connect");
        // An open streamer reports success right away instead of connecting again.
        if(!isClosed()) {
            return RequestState.success();
        }
        return stompStreamer.connect(true);
    }

    public void subscribeToQuotes(Collection<? extends Quote> quotes) {
        if(null == quotes || quotes.isEmpty()) return;
        for (Quote quote : quotes) {
            Security security = quote.getSecurity();
            // Futures subscribe by root symbol; every other asset type uses the symbol translated
            // by TwSymbolUtil.
            String symbol = security.getAssetType().isFutures() ?
                    security.getRootSymbol() :
                    TwSymbolUtil.INSTANCE.translate(security);
            String escapeSymbol = escapeSymbol(symbol);
            // Symbols that escape to an empty or blank string get no subscription.
            if(!StringUtil.isPresent(escapeSymbol)) {
                continue;
            }
            String topic = "/topic/market-metrics." + escapeSymbol;
            // subscribe is called even for topics already held; when the returned subscription is
            // already in the set, the check below skips adding the listener and recording the
            // underlying again.
            StompSubscription subscription = stompStreamer.subscribe(topic);
            if(subscriptions.contains(subscription)) {
                continue;
            }
            if(quote instanceof UnderlyingQuote) {
                reconnectUnderlyings.add((UnderlyingQuote)quote);
            }
            subscription.addListener(listener);
            subscriptions.add(subscription);
        }
    }

    /**
     * Clearing the set lets a later subscribeToQuotes attach the listener to new subscriptions.
     */
    public void close() {
        stompStreamer.shutdown();
        subscriptions.clear();
    }

    public boolean isClosed() {
        return stompStreamer.isClosed();
    }

    public boolean isValidUrl() {
        return stompStreamer.isValidUrl();
    }

    /**
     * Percent-encodes dot, hash, slash and colon, deletes backslashes, then deletes every
     * character from \0 through space, that is control characters and spaces. Example: "BRK/B"
     * becomes "BRK%2FB", and " /ES:X" becomes "%2FES%3AX". The percent signs added by the earlier
     * steps are left alone by the later ones.
     */
    public static String escapeSymbol(String symbol) {
        return symbol
                .replace(".", "%2E")
                .replace("#", "%23")
                .replace("/", "%2F")
                .replace(":", "%3A")
                .replace("\\", "")
                .replaceAll("[\0- ]", "");
    }
}
