/*
 * Streams market-metric messages over a STOMP connection for a set of quotes, and refreshes quote
 * snapshots after the connection comes back. subscribeToQuotes turns each quote into an escaped
 * topic, subscribes once per topic and records underlying quotes in reconnectUnderlyings. Each
 * incoming message is then queued on the run loop for MarketMetricHandler. The reconnect and
 * closed observers share closeCount with two Debounce timers: a reconnect schedules a snapshot
 * refresh only while closeCount is below MAX_CONTINUOUS_RETRIES, and the reset timer zeroes the
 * count once its delay passes.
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

    /**
     * Delay passed to refreshDebounce before the snapshot refresh runs after a reconnect.
     */
    public static final int REFRESH_DEBOUNCE = 1400;
    /**
     * Number of closed events after which reconnects stop scheduling a refresh until the reset
     * timer fires.
     */
    public static final int MAX_CONTINUOUS_RETRIES = 3;
    /**
     * Delay passed to resetCloseCountTimeout; each closed or reconnect event schedules it again.
     */
    public static final int MAX_CONTINUOUS_TIMEOUT = 10000;

    private final DoughLogger logger;
    private final StompStreamer stompStreamer;
    private final MarketMetricHandler marketMetricHandler;
    private final RunLoop runLoop;

    private final Consumer<StreamerMessage> listener;
    /**
     * Subscriptions that already carry the listener, used to skip topics that were subscribed
     * before.
     */
    private final Set<StompSubscription> subscriptions = new HashSet<>();

    /**
     * Underlying quotes collected from subscribeToQuotes; this is the set handed to
     * updateSnapshots on a refresh.
     */
    private final QuoteSnapshots<UnderlyingQuote> reconnectUnderlyings = QuoteSnapshots.createEmptyUnderlying();
    private final Debounce refreshDebounce;
    private final Debounce resetCloseCountTimeout;
    /**
     * Closed events counted since the last reset; read and written only inside the observer and
     * Debounce callbacks.
     */
    private int closeCount;

    @Inject
    public TwAncillaryStreamer(DoughLoggerFactory loggerFactory,
        StompStreamerFactory stompStreamerFactory,
        TwEnvironment twEnvironment,
        MarketMetricHandler marketMetricHandler,
        RunLoop runLoop,
        TwMarketMetricQuoteSnapshotService twMarketMetricQuoteSnapshotService) {
        logger = loggerFactory.getLogger(getClass());
        this.marketMetricHandler = marketMetricHandler;
        this.runLoop = runLoop;
        stompStreamer = stompStreamerFactory.create(twEnvironment.getAncillaryStreamerUrl(),
            twEnvironment.getAncillaryStreamerUsername(),
            twEnvironment.getAncillaryStreamerPassword(),
            getClass()
        );
        // The refresh does nothing unless reconnectUnderlyings reports completed, so an incomplete
        // snapshot set is never sent for update.
        refreshDebounce = new Debounce(runLoop, REFRESH_DEBOUNCE, () -> {
            if (!reconnectUnderlyings.isCompleted()) return;

            logger.info("Refreshing quote snapshots");
            twMarketMetricQuoteSnapshotService.updateSnapshots(reconnectUnderlyings);
        });
        // Example: three closed events arrive before this fires, so closeCount is 3 and later
        // reconnects only cancel refreshes; when it fires, the 3 >= 3 check schedules one catch-up
        // refresh, then the count returns to 0.
        resetCloseCountTimeout = new Debounce(runLoop, MAX_CONTINUOUS_TIMEOUT, () -> {
            logger.info("Reset closeCount");
            if (closeCount >= MAX_CONTINUOUS_RETRIES) {
                refreshDebounce.schedule();
            }
            closeCount = 0;
        });
        // Marks the shared snapshot set loaded before any observer can run, ahead of the
        // isCompleted check in the refresh action.
        reconnectUnderlyings.setLoaded();
        stompStreamer.addObserver(StompStreamer.State.reconnect, (x) -> {
            // A refresh is only worth scheduling when underlyings were subscribed; with an empty
            // set, or after too many closes, any pending refresh is cancelled instead.
            if (closeCount < MAX_CONTINUOUS_RETRIES && !reconnectUnderlyings.isEmpty()) {
                logger.info("Schedule quote snapshots refresh");
                refreshDebounce.schedule();
            } else {
                refreshDebounce.cancel();
                logger.warn("Disconnected too many times: {}", closeCount);
            }
            resetCloseCountTimeout.schedule();
        });
        // A close cancels a pending refresh so it cannot run against a dropped connection, and
        // counts toward the retry limit.
        stompStreamer.addObserver(StompStreamer.State.closed, (x) -> {
            logger.info("Disconnected");
            refreshDebounce.cancel();
            closeCount++;
            resetCloseCountTimeout.schedule();
        });
        // One listener instance is shared by all subscriptions.
        listener = this::handleMessage;
    }

    /**
     * Moves message handling off the streamer's callback and onto the run loop through next, so
     * MarketMetricHandler runs there.
     */
    protected void handleMessage(StreamerMessage streamerMessage) {
        runLoop.next(() -> marketMetricHandler.accept(streamerMessage));
    }

    /**
     * An open streamer counts as connected and returns success without calling connect again.
     */
    public RequestState connect() {
        if (!isClosed()) return RequestState.success();
        return stompStreamer.connect(true);
    }

    /**
     * Null or empty input is a no-op. Futures subscribe by root symbol and all other assets by the
     * translated symbol; symbols that escape to nothing are skipped.
     */
    public void subscribeToQuotes(Collection<? extends Quote> quotes) {
        if (null == quotes || quotes.isEmpty()) return;
        for (Quote quote : quotes) {
            Security security = quote.getSecurity();
            final String symbol;
            if (security.getAssetType().isFutures()) {
                symbol = security.getRootSymbol();
            } else {
                symbol = TwSymbolUtil.INSTANCE.translate(security);
            }
            String escapedSymbol = escapeSymbol(symbol);
            if (!StringUtil.isPresent(escapedSymbol)) continue;

            String topic = "/topic/market-metrics." + escapedSymbol;
            // subscribe is called even for a topic seen before; the set lookup below, which
            // depends on StompSubscription equality, keeps the listener from being attached twice.
            StompSubscription subscription = stompStreamer.subscribe(topic);
            if (subscriptions.contains(subscription)) continue;

            // Only underlying quotes take part in the snapshot refresh after a reconnect.
            if (quote instanceof UnderlyingQuote) {
                reconnectUnderlyings.add((UnderlyingQuote)quote);
            }
            subscription.addListener(listener);
            subscriptions.add(subscription);
        }
    }

    /**
     * Clearing the set lets a later subscribeToQuotes attach listeners again after the streamer is
     * shut down.
     */
    public void close() {
        stompStreamer.shutdown();
        subscriptions.clear();
    }

    public boolean isClosed() { return stompStreamer.isClosed(); }

    public boolean isValidUrl() { return stompStreamer.isValidUrl(); }

    /**
     * Percent-encodes '.', '#', '/' and ':', deletes backslashes, then removes every character
     * from NUL through space; symbol must not be null. Example: "BRK.B" becomes "BRK%2EB" and
     * "/ES:X" becomes "%2FES%3AX".
     */
    public static String escapeSymbol(String symbol) {
        return symbol.replace(".", "%2E")
            .replace("#", "%23")
            .replace("/", "%2F")
            .replace(":", "%3A")
            .replace("\\", "")
            .replaceAll("[\0- ]", "");
    }

    @Deprecated
    public StompStreamer getStompStreamer() { return stompStreamer; }
}
