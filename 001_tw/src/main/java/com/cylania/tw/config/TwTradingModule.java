/*
 * Dagger module that maps the trading abstractions used by shared code to their Tw
 * implementations. Most entries are @Binds aliases, so a request for an interface is served by the
 * injector's own binding for the Tw class, while the two @Provides methods build values directly.
 * Every binding is @Reusable, which lets the component cache and reuse instances but gives no
 * single-instance guarantee. Three WatchlistService bindings coexist only because each carries a
 * distinct @Named qualifier, so consumers must request the matching name.
 */
package com.cylania.tw.config;

import com.cylania.journal.JournalOrderConverter;
import com.cylania.marketmetrics.MarketMetricsStreamer;
import com.cylania.preference.PreferenceService;
import com.cylania.service.QuoteAlertService;
import com.cylania.service.SymbolSearchService;
import com.cylania.service.WatchlistService;
import com.cylania.trade.service.BrokerDetails;
import com.cylania.trade.service.BrokeragePublicWatchlistService;
import com.cylania.trade.service.ComplexOrderEntryService;
import com.cylania.trade.service.ComplexOrderStatusService;
import com.cylania.trade.service.OrderEntryService;
import com.cylania.trade.service.OrderStatusService;
import com.cylania.tw.model.TwBrokerDetails;
import com.cylania.tw.model.TwJournalOrderConverter;
import com.cylania.tw.net.TwAncillaryStreamer;
import com.cylania.tw.net.TwQuoteAlertStreamer;
import com.cylania.tw.refinitiv.CachingRefinitivResearchService;
import com.cylania.tw.refinitiv.RefinitivResearchService;
import com.cylania.tw.service.TwComplexOrderEntryService;
import com.cylania.tw.service.TwComplexOrderStatusService;
import com.cylania.tw.service.TwOrderEntryService;
import com.cylania.tw.service.TwOrderStatusService;
import com.cylania.tw.service.TwPreferenceService;
import com.cylania.tw.service.TwPublicWatchlistService;
import com.cylania.tw.service.TwQuoteAlertService;
import com.cylania.tw.service.TwSymbolSearchService;
import com.cylania.tw.service.TwWatchlistService;
import com.cylania.ui.net.QuoteAlertStreamer;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

import javax.inject.Named;

import tasty.runloop.RunLoop;

@Module
public abstract class TwTradingModule {

    /**
     * Hands out the existing TwBrokerDetails.INSTANCE instead of constructing a new object.
     */
    @Provides
    @Reusable
    public static BrokerDetails provideBrokerDetails() {
        return TwBrokerDetails.INSTANCE;
    }

    /**
     * Combined watchlist service: the personal and public Tw services and the run loop are
     * injected and wrapped together in a BrokeragePublicWatchlistService.
     */
    @Provides
    @Reusable
    @Named("twWatchlistService")
    public static WatchlistService provideTwWatchlistService(TwWatchlistService watchlistService,
                                                             TwPublicWatchlistService publicWatchlistService,
                                                             RunLoop runLoop) {
        // Argument order matters: the wrapper takes the public service first and the personal one
        // second, the reverse of this method's parameter order.
        return new BrokeragePublicWatchlistService(publicWatchlistService, watchlistService, runLoop);
    }

    /**
     * The public and personal Tw services are also exposed on their own under separate names, so
     * code can reach either one without going through the combined wrapper.
     */
    @Reusable
    @Named("publicWatchlistService")
    @Binds
    public abstract WatchlistService providePublicWatchlistService(TwPublicWatchlistService twPublicWatchlistService);

    @Reusable
    @Named("personalWatchlistService")
    @Binds
    public abstract WatchlistService providePersonalWatchlistService(TwWatchlistService twWatchlistService);

    /**
     * Only this order-entry binding is qualified; the complex-order, status and other bindings
     * below carry no name and serve plain requests for their interface.
     */
    @Reusable
    @Named("brokerageOrderEntryService")
    @Binds
    public abstract OrderEntryService provideOrderEntryService(TwOrderEntryService twOrderEntryService);

    @Reusable
    @Binds
    public abstract ComplexOrderEntryService provideComplexOrderEntryService(TwComplexOrderEntryService twComplexOrderEntryService);

    @Reusable
    @Binds
    public abstract OrderStatusService provideOrderStatusService(TwOrderStatusService twOrderStatusService);

    @Reusable
    @Binds
    public abstract ComplexOrderStatusService provideComplexOrderStatusService(TwComplexOrderStatusService twComplexOrderStatusService);

    @Reusable
    @Binds
    public abstract PreferenceService providePreferenceService(TwPreferenceService twPreferenceService);

    /**
     * Requests for MarketMetricsStreamer resolve to TwAncillaryStreamer, so that class is where
     * metric streaming behaviour comes from.
     */
    @Reusable
    @Binds
    public abstract MarketMetricsStreamer provideMarketMetricsStreamer(TwAncillaryStreamer twAncillaryStreamer);

    @Reusable
    @Binds
    public abstract QuoteAlertService provideQuoteAlertService(TwQuoteAlertService twQuoteAlertService);

    @Reusable
    @Binds
    public abstract QuoteAlertStreamer provideQuoteAlertStreamer(TwQuoteAlertStreamer twQuoteAlertStreamer);

    @Reusable
    @Binds
    public abstract SymbolSearchService provideSymbolSearchService(TwSymbolSearchService twSymbolSearchService);

    @Reusable
    @Binds
    public abstract JournalOrderConverter provideJournalOrderConverter(
            TwJournalOrderConverter twJournalOrderConverter);

    /**
     * Every consumer of RefinitivResearchService gets CachingRefinitivResearchService, so changing
     * the implementation for all of them only needs this binding changed.
     */
    @Reusable
    @Binds
    public abstract RefinitivResearchService provideRefinitivResearchService(
            CachingRefinitivResearchService cachingRefinitivResearchService);

}
