/*
 * Wires trading-service interfaces to their concrete implementations for injection. Most providers
 * wrap a Tw service in a caching, throttling or UI decorator. The @Binds methods expose an
 * existing implementation under its interface without wrapping. The last provider gathers the
 * streamer message handlers into one injectable set. Every binding is @Reusable, so an instance
 * may be cached and handed to several consumers rather than rebuilt per request.
 */
package com.cylania.tw.config;

import com.cylania.service.BondDetailsService;
import com.cylania.service.QuoteSnapshotService;
import com.cylania.service.UiStockSnapshotService;
import com.cylania.service.WatchlistService;
import com.cylania.trade.model.UnderlyingQuote;
import com.cylania.trade.service.AccountService;
import com.cylania.trade.service.CachingFuturesContractsService;
import com.cylania.trade.service.CachingOptionChainService;
import com.cylania.trade.service.FuturesContractsService;
import com.cylania.trade.service.OptionChainService;
import com.cylania.trade.service.ThrottledAccountService;
import com.cylania.trade.service.TransactionService;
import com.cylania.tw.net.TwQuoteAlertStreamer;
import com.cylania.tw.service.TwAccountService;
import com.cylania.tw.service.TwBondDetailsService;
import com.cylania.tw.service.TwFuturesContractsService;
import com.cylania.tw.service.TwOptionChainService;
import com.cylania.tw.service.TwTransactionService;
import com.cylania.tw.service.TwUnderlyingQuoteSnapshotService;
import com.cylania.tw.streamer.AccountBalanceMessageHandler;
import com.cylania.tw.streamer.ComplexOrderMessageHandler;
import com.cylania.tw.streamer.CurrentPositionMessageHandler;
import com.cylania.tw.streamer.LastAccountStateHandler;
import com.cylania.tw.streamer.OrderMessageHandler;
import com.cylania.tw.streamer.PublicWatchlistsMessageHandler;
import com.cylania.tw.streamer.TradingStatusMessageHandler;
import com.cylania.tw.streamer.TwStreamerEventHandler;
import com.cylania.tw.streamer.UnderlyingYearGainSummaryMessageHandler;
import com.cylania.util.AsyncTaskService;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.ElementsIntoSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Named;

import tasty.runloop.RunLoop;

@Module
public abstract class BaseTwTradingUiModule {

    /**
     * Handed to CachingOptionChainService as its size argument; changing it alters how many option
     * chains that cache is given room for.
     */
    public static final int MAX_OPTION_CHAINS = 20;

    /**
     * Passed unchanged as ThrottledAccountService's third constructor argument; its unit is
     * whatever that class expects.
     */
    public static final int ACCOUNT_SERVICE_THROTTLE_TIMEOUT = 1500;

    @Provides
    @Reusable
    @Named("stockSnapshotService")
    public static QuoteSnapshotService<UnderlyingQuote> providesUnderlyingQuoteQuoteSnapshotService(
            AsyncTaskService asyncTaskService, TwUnderlyingQuoteSnapshotService quoteSnapshotService) {
        // The UI service gets the async task service alongside the Tw snapshot service it wraps.
        return new UiStockSnapshotService(asyncTaskService, quoteSnapshotService);
    }

    @Provides
    @Reusable
    public static FuturesContractsService provideFuturesContractsService(TwFuturesContractsService futuresContractsService) {
        // Every FuturesContractsService consumer receives this caching wrapper, not the raw Tw
        // service.
        return new CachingFuturesContractsService(futuresContractsService);
    }

    /**
     * Requests for BondDetailsService receive the TwBondDetailsService instance itself.
     */
    @Reusable
    @Binds
    public abstract BondDetailsService provideBondDetailsService(TwBondDetailsService service);

    @Provides
    @Reusable
    public static OptionChainService provideOptionChainService(TwOptionChainService service) {
        // Wraps the Tw option chain service in the shared cache, bounded by MAX_OPTION_CHAINS.
        return new CachingOptionChainService(service, MAX_OPTION_CHAINS);
    }

    @Reusable
    @Binds
    public abstract WatchlistService provideWatchlistService(@Named("twWatchlistService") WatchlistService service);

    @Provides
    @Reusable
    public static AccountService provideThrottledAccountService(RunLoop runLoop, TwAccountService accountService) {
        // The run loop and the throttle constant are passed together with the Tw account service,
        // so consumers of AccountService get the throttled wrapper.
        return new ThrottledAccountService(runLoop, accountService, ACCOUNT_SERVICE_THROTTLE_TIMEOUT);
    }

    @Reusable
    @Binds
    public abstract TransactionService provideTransactionService(TwTransactionService service);

    @ElementsIntoSet
    @Provides
    @Reusable
    public static Set<TwStreamerEventHandler> provideTwStreamerEventHandlers(
            OrderMessageHandler orderMessageHandler,
            ComplexOrderMessageHandler complexOrderMessageHandler,
            CurrentPositionMessageHandler currentPositionHandler,
            TradingStatusMessageHandler tradingStatusMessageHandler,
            AccountBalanceMessageHandler accountBalanceMessageHandler,
            LastAccountStateHandler lastAccountStateHandler,
            PublicWatchlistsMessageHandler publicWatchlistsHandler,
            TwQuoteAlertStreamer twQuoteAlertStreamer,
            UnderlyingYearGainSummaryMessageHandler underlyingYearGainSummaryMessageHandler) {
        // The quote alert streamer contributes the handler obtained from getQuoteAlertHandler, not
        // itself. HashSet drops any handlers that compare equal.
        return new HashSet<>(
                Arrays.asList(
                        orderMessageHandler,
                        complexOrderMessageHandler,
                        currentPositionHandler,
                        tradingStatusMessageHandler,
                        accountBalanceMessageHandler,
                        lastAccountStateHandler,
                        publicWatchlistsHandler,
                        twQuoteAlertStreamer.getQuoteAlertHandler(),
                        underlyingYearGainSummaryMessageHandler
                )
        );
    }
}
