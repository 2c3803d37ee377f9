package com.cylania.tw.config;

import com.cylania.tw.net.TwQuoteAlertStreamer;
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
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import java.util.Set;
import javax.annotation.processing.Generated;
import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BaseTwTradingUiModule_ProvideTwStreamerEventHandlersFactory implements Factory<Set<TwStreamerEventHandler>> {
  private final Provider<OrderMessageHandler> orderMessageHandlerProvider;

  private final Provider<ComplexOrderMessageHandler> complexOrderMessageHandlerProvider;

  private final Provider<CurrentPositionMessageHandler> currentPositionHandlerProvider;

  private final Provider<TradingStatusMessageHandler> tradingStatusMessageHandlerProvider;

  private final Provider<AccountBalanceMessageHandler> accountBalanceMessageHandlerProvider;

  private final Provider<LastAccountStateHandler> lastAccountStateHandlerProvider;

  private final Provider<PublicWatchlistsMessageHandler> publicWatchlistsHandlerProvider;

  private final Provider<TwQuoteAlertStreamer> twQuoteAlertStreamerProvider;

  private final Provider<UnderlyingYearGainSummaryMessageHandler> underlyingYearGainSummaryMessageHandlerProvider;

  private final Provider<OrderChainMessageHandler> orderChainMessageHandlerProvider;

  public BaseTwTradingUiModule_ProvideTwStreamerEventHandlersFactory(
      Provider<OrderMessageHandler> orderMessageHandlerProvider,
      Provider<ComplexOrderMessageHandler> complexOrderMessageHandlerProvider,
      Provider<CurrentPositionMessageHandler> currentPositionHandlerProvider,
      Provider<TradingStatusMessageHandler> tradingStatusMessageHandlerProvider,
      Provider<AccountBalanceMessageHandler> accountBalanceMessageHandlerProvider,
      Provider<LastAccountStateHandler> lastAccountStateHandlerProvider,
      Provider<PublicWatchlistsMessageHandler> publicWatchlistsHandlerProvider,
      Provider<TwQuoteAlertStreamer> twQuoteAlertStreamerProvider,
      Provider<UnderlyingYearGainSummaryMessageHandler> underlyingYearGainSummaryMessageHandlerProvider,
      Provider<OrderChainMessageHandler> orderChainMessageHandlerProvider) {
    this.orderMessageHandlerProvider = orderMessageHandlerProvider;
    this.complexOrderMessageHandlerProvider = complexOrderMessageHandlerProvider;
    this.currentPositionHandlerProvider = currentPositionHandlerProvider;
    this.tradingStatusMessageHandlerProvider = tradingStatusMessageHandlerProvider;
    this.accountBalanceMessageHandlerProvider = accountBalanceMessageHandlerProvider;
    this.lastAccountStateHandlerProvider = lastAccountStateHandlerProvider;
    this.publicWatchlistsHandlerProvider = publicWatchlistsHandlerProvider;
    this.twQuoteAlertStreamerProvider = twQuoteAlertStreamerProvider;
    this.underlyingYearGainSummaryMessageHandlerProvider = underlyingYearGainSummaryMessageHandlerProvider;
    this.orderChainMessageHandlerProvider = orderChainMessageHandlerProvider;
  }

  @Override
  public Set<TwStreamerEventHandler> get() {
    return provideTwStreamerEventHandlers(orderMessageHandlerProvider.get(), complexOrderMessageHandlerProvider.get(), currentPositionHandlerProvider.get(), tradingStatusMessageHandlerProvider.get(), accountBalanceMessageHandlerProvider.get(), lastAccountStateHandlerProvider.get(), publicWatchlistsHandlerProvider.get(), twQuoteAlertStreamerProvider.get(), underlyingYearGainSummaryMessageHandlerProvider.get(), orderChainMessageHandlerProvider.get());
  }

  public static BaseTwTradingUiModule_ProvideTwStreamerEventHandlersFactory create(
      Provider<OrderMessageHandler> orderMessageHandlerProvider,
      Provider<ComplexOrderMessageHandler> complexOrderMessageHandlerProvider,
      Provider<CurrentPositionMessageHandler> currentPositionHandlerProvider,
      Provider<TradingStatusMessageHandler> tradingStatusMessageHandlerProvider,
      Provider<AccountBalanceMessageHandler> accountBalanceMessageHandlerProvider,
      Provider<LastAccountStateHandler> lastAccountStateHandlerProvider,
      Provider<PublicWatchlistsMessageHandler> publicWatchlistsHandlerProvider,
      Provider<TwQuoteAlertStreamer> twQuoteAlertStreamerProvider,
      Provider<UnderlyingYearGainSummaryMessageHandler> underlyingYearGainSummaryMessageHandlerProvider,
      Provider<OrderChainMessageHandler> orderChainMessageHandlerProvider) {
    return new BaseTwTradingUiModule_ProvideTwStreamerEventHandlersFactory(orderMessageHandlerProvider, complexOrderMessageHandlerProvider, currentPositionHandlerProvider, tradingStatusMessageHandlerProvider, accountBalanceMessageHandlerProvider, lastAccountStateHandlerProvider, publicWatchlistsHandlerProvider, twQuoteAlertStreamerProvider, underlyingYearGainSummaryMessageHandlerProvider, orderChainMessageHandlerProvider);
  }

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
      OrderChainMessageHandler orderChainMessageHandler) {
    return Preconditions.checkNotNullFromProvides(BaseTwTradingUiModule.provideTwStreamerEventHandlers(orderMessageHandler, complexOrderMessageHandler, currentPositionHandler, tradingStatusMessageHandler, accountBalanceMessageHandler, lastAccountStateHandler, publicWatchlistsHandler, twQuoteAlertStreamer, underlyingYearGainSummaryMessageHandler, orderChainMessageHandler));
  }
}
