// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.dx.service;

import com.cylania.boule.Key;
import com.cylania.boule.Observer;
import com.cylania.boule.ObserverRegistry;
import com.cylania.dx.model.FeedOrder;
import com.cylania.dx.net.DXFeedStreamer;
import com.cylania.dx.net.DxFeedNativeStreamer;
import com.cylania.dx.net.DxLinkStreamer;
import com.cylania.dx.util.DXSymbolUtil;
import com.cylania.model.FeedOrderServiceSubscriptionDetails;
import com.cylania.service.FeedOrderEvent;
import com.cylania.service.FeedOrderService;
import com.cylania.trade.model.Security;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import dagger.Reusable;

/**
 * Order-book feeds over the self-reconnecting quote streamer. The feed's order source is the
 * exchange's book ("GLBX" for futures, "NTV" otherwise); in upper case it carries every order
 * (full depth of market), in lower case one aggregate order per price level.
 */
@Reusable
public class DxFeedNativeOrderService implements FeedOrderService {
    /**
     * Streamer shared by the constructor's listener registration and by every subscribe and
     * unsubscribe call.
     */
    private final DxFeedNativeStreamer streamer;
    /**
     * handleOrder passes every Order event from the streamer to this registry, with no filtering
     * by security or source.
     */
    private final ObserverRegistry<FeedOrderEvent> observerRegistry = new ObserverRegistry<>("DxFeedNativeOrderService");

    @Inject
    public DxFeedNativeOrderService(DxFeedNativeStreamer streamer) {
        this.streamer = streamer;
        // The "Order" listener is registered once, at construction, and every later subscription
        // shares it.
        streamer.addEventListener("Order", this::handleOrder);
    }

    @Override
    public Observer<FeedOrderEvent> addObserver(Key key, Observer<FeedOrderEvent> observer) {
        return observerRegistry.add(key, observer);
    }

    @Override
    public FeedOrderServiceSubscriptionDetails subscribeOrders(Security security, boolean fullDepthOfMarket) {
        // The feed symbol follows DXSymbolUtil; for example, a futures contract on exchange XCME
        // becomes "/ESZ23:XCME".
        String feedSymbol = DXSymbolUtil.INSTANCE.translate(security);
        // The set always holds exactly one source, so one subscription is sent per call.
        Set<String> orderSources = orderSources(security, fullDepthOfMarket);
        for (String source : orderSources) {
            streamer.subscribe(subscription(feedSymbol, source));
        }
        // The details carry the same symbol and source that later Order events report in their
        // eventSymbol and source fields.
        return new FeedOrderServiceSubscriptionDetails(feedSymbol, orderSources);
    }

    @Override
    public void unsubscribeOrders(Security security, boolean fullDepthOfMarket) {
        String feedSymbol = DXSymbolUtil.INSTANCE.translate(security);
        // Symbol and sources are recomputed from the same inputs, so fullDepthOfMarket must match
        // the subscribe call: a stock subscribed with true ("NTV") and unsubscribed with false
        // targets "ntv" and leaves "NTV" subscribed.
        for (String source : orderSources(security, fullDepthOfMarket)) {
            streamer.unsubscribe(subscription(feedSymbol, source));
        }
    }

    static Set<String> orderSources(Security security, boolean fullDepthOfMarket) {
        // A futures security with full depth gives "GLBX"; a stock without full depth gives "ntv".
        // Locale.ROOT keeps the lower-casing independent of the default locale.
        String source = security.getAssetType().isFutures() ? "GLBX" : "NTV";
        return Collections.singleton(fullDepthOfMarket ? source : source.toLowerCase(Locale.ROOT));
    }

    private static JsonObject subscription(String feedSymbol, String source) {
        // Different sources for one symbol become distinct subscriptions because "source" is added
        // to the base Order subscription.
        JsonObject subscription = DXFeedStreamer.subscription("Order", feedSymbol);
        subscription.addProperty("source", source);
        return subscription;
    }

    private void handleOrder(JsonObject event) {
        // The side text must equal a FeedOrder.Side constant name, or valueOf throws
        // IllegalArgumentException.
        FeedOrder feedOrder = new FeedOrder(event.get("eventSymbol").getAsString(),
                event.get("source").getAsString(), event.get("index").getAsLong(),
                FeedOrder.Side.valueOf(event.get("side").getAsString()), DxLinkStreamer.getDouble(event, "price"),
                DxLinkStreamer.getDouble(event, "size"), event.get("time").getAsLong());
        observerRegistry.trigger(new FeedOrderEvent(this, FeedOrderEvent.Type.newFeedOrder, feedOrder));
    }
}
