/*
 * Dagger module that tells the trading UI which implementation backs each shared service
 * interface. The @Binds methods map an interface straight onto a Tw-specific class, or onto a feed
 * implementation. The @Provides methods wrap an implementation first: a UI snapshot service around
 * the underlying-quote service, caching layers for futures contracts and option chains, and a
 * throttle for account requests. The last method contributes ten streamer event handlers to a set
 * multibinding. Every binding is marked Reusable.
 */
package com.cylania.tw.config;

import com.cylania.dx.service.DxFeedNativeOrderService;
import com.cylania.permission.PlatformConfigurationManager;
import com.cylania.permission.TradePermissionManager;
import com.cylania.service.BondDetailsService;
import com.cylania.service.BondPricingSnapshotService;
import com.cylania.service.EquitiesService;
import com.cylania.service.FeedOrderService;
import com.cylania.service.FixedIncomeInstrumentsService;
import com.cylania.service.FutureOptionProductsService;
import com.cylania.service.LiquidityPoolsInstrumentsService;
import com.cylania.service.OrderBookService;
import com.cylania.service.QuoteSnapshotService;
import com.cylania.service.SettlementPricesService;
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
import com.cylania.tw.permission.TwPlatformConfigurationManager;
import com.cylania.tw.permission.TwTradePermissionManager;
import com.cylania.tw.riskcalculator.RiskCalculatorService;
import com.cylania.tw.riskcalculator.TwRiskCalculatorService;
import com.cylania.tw.service.RegionalBehaviorService;
import com.cylania.tw.service.TwAccountService;
import com.cylania.tw.service.TwBondDetailsService;
import com.cylania.tw.service.TwBondPricingSnapshotService;
import com.cylania.tw.service.TwEquitiesService;
import com.cylania.tw.service.TwFixedIncomeInstrumentsService;
import com.cylania.tw.service.TwFutureOptionProductsService;
import com.cylania.tw.service.TwFuturesContractsService;
import com.cylania.tw.service.TwLiquidityPoolsInstrumentsService;
import com.cylania.tw.service.TwOptionChainService;
import com.cylania.tw.service.TwOrderBookService;
import com.cylania.tw.service.TwRegionalBehaviorService;
import com.cylania.tw.service.TwSettlementPricesService;
import com.cylania.tw.service.TwTransactionService;
import com.cylania.tw.service.TwUnderlyingQuoteSnapshotService;
import com.cylania.tw.streamer.AccountBalanceMessageHandler;
import com.cylania.tw.streamer.ComplexOrderMessageHandler;
import com.cylania.tw.streamer.CurrentPositionMessageHandler;
import com.cylania.tw.streamer.LastAccountStateHandler;
import com.cylania.tw.streamer.OrderChainMessageHandler;
import com.cylania.tw.streamer.OrderMessageHandler;
import com.cylania.tw.streamer.PublicWatchlistsMessageHandler;
import com.cylania.tw.streamer.TradingStatusMessageHandler;
import com.cylania.tw.streamer.TwStreamerEventHandler;
import com.cylania.tw.streamer.UnderlyingYearGainSummaryMessageHandler;
import com.cylania.util.ImmutableSet;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.ElementsIntoSet;

import java.util.Set;

import javax.inject.Named;

import tasty.runloop.RunLoop;

@Module
public abstract class BaseTwTradingUiModule {

    @Reusable
    @Binds
    public abstract BondDetailsService provideBondDetailsService(TwBondDetailsService service);

    @Reusable
    @Binds
    public abstract BondPricingSnapshotService provideBondPricingSnapshotService(TwBondPricingSnapshotService service);

    @Reusable
    @Binds
    public abstract FixedIncomeInstrumentsService provideFixedIncomeInstrumentsService(TwFixedIncomeInstrumentsService service);

    @Reusable
    @Binds
    public abstract FutureOptionProductsService provideFutureOptionProductsService(TwFutureOptionProductsService service);

    @Reusable
    @Binds
    public abstract EquitiesService provideEquitiesService(TwEquitiesService service);

    @Reusable
    @Binds
    public abstract PlatformConfigurationManager providePlatformConfigurationManager(TwPlatformConfigurationManager service);

    /**
     * The only binding here whose target is a feed class rather than a Tw service class.
     */
    @Binds
    @Reusable
    public abstract FeedOrderService provideFeedOrderService(DxFeedNativeOrderService service);

    @Binds
    @Reusable
    public abstract OrderBookService provideOrderBookService(TwOrderBookService service);

    @Reusable
    @Binds
    public abstract TradePermissionManager provideTradePermissionManager(TwTradePermissionManager service);

    @Reusable
    @Binds
    public abstract RegionalBehaviorService provideRegionalBehaviorService(TwRegionalBehaviorService service);

    @Reusable
    @Binds
    public abstract RiskCalculatorService provideRiskCalculatorService(TwRiskCalculatorService service);

    @Reusable
    @Binds
    public abstract SettlementPricesService provideSettlementPricesService(TwSettlementPricesService service);

    @Reusable
    @Binds
    public abstract LiquidityPoolsInstrumentsService provideLiquidityPoolsInstrumentsService(TwLiquidityPoolsInstrumentsService service);

    @Provides
    @Reusable
    @Named("stockSnapshotService")
    public static QuoteSnapshotService<UnderlyingQuote> providesUnderlyingQuoteQuoteSnapshotService(RunLoop runLoop, TwUnderlyingQuoteSnapshotService quoteSnapshotService) {
        // The raw-type cast lets the UI wrapper be returned as the parameterized interface without
        // a compile-time check of its quote type.
        return (QuoteSnapshotService) new UiStockSnapshotService(runLoop, quoteSnapshotService);
    }

    /**
     * FuturesContractsService consumers get the caching wrapper around TwFuturesContractsService.
     */
    @Provides
    @Reusable
    public static FuturesContractsService provideFuturesContractsService(TwFuturesContractsService futuresContractsService) {
        return new CachingFuturesContractsService(futuresContractsService);
    }

    /**
     * Passed as the second constructor argument of CachingOptionChainService; how the limit is
     * applied is decided by that class.
     */
    public static final int MAX_OPTION_CHAINS = 20;

    @Provides
    @Reusable
    public static OptionChainService provideOptionChainService(TwOptionChainService service) {
        return new CachingOptionChainService(service, MAX_OPTION_CHAINS);
    }

    /**
     * Aliases the interface to whatever the graph provides under the name "twWatchlistService";
     * Dagger fails the build if that named binding is absent.
     */
    @Reusable
    @Binds
    public abstract WatchlistService provideWatchlistService(@Named("twWatchlistService") WatchlistService service);

    /**
     * Handed to ThrottledAccountService together with the run loop; its unit is defined by that
     * class.
     */
    public static final int ACCOUNT_SERVICE_THROTTLE_TIMEOUT = 1500;

    /**
     * AccountService consumers receive the throttled wrapper, never TwAccountService directly, and
     * the wrapper shares the injected RunLoop.
     */
    @Provides
    @Reusable
    public static AccountService provideThrottledAccountService(RunLoop runLoop, TwAccountService accountService) {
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
            UnderlyingYearGainSummaryMessageHandler underlyingYearGainSummaryMessageHandler,
            OrderChainMessageHandler orderChainMessageHandler
    ) {
        return ImmutableSet.of(
                orderMessageHandler,
                complexOrderMessageHandler,
                currentPositionHandler,
                tradingStatusMessageHandler,
                accountBalanceMessageHandler,
                lastAccountStateHandler,
                publicWatchlistsHandler,
                twQuoteAlertStreamer.getQuoteAlertHandler(),
                underlyingYearGainSummaryMessageHandler,
                orderChainMessageHandler
        );
    }
}
