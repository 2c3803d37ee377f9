/*
 * Supplies the application-wide FuturesContractsService binding. get pulls a
 * TwFuturesContractsService from the injected provider and passes it to the static module method,
 * which wraps it in a caching service. The static create and provide methods let callers either
 * build the factory or call the provision directly with an instance in hand.
 */
package com.cylania.tw.config;

import com.cylania.trade.service.FuturesContractsService;
import com.cylania.tw.service.TwFuturesContractsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseTwTradingUiModule_ProvideFuturesContractsServiceFactory implements Factory<FuturesContractsService> {
  private final Provider<TwFuturesContractsService> futuresContractsServiceProvider;

  public BaseTwTradingUiModule_ProvideFuturesContractsServiceFactory(
      Provider<TwFuturesContractsService> futuresContractsServiceProvider) {
    this.futuresContractsServiceProvider = futuresContractsServiceProvider;
  }

  @Override
  public FuturesContractsService get() {
    // Calls the provider on every get; whether that yields a fresh or shared service depends on
    // how the provider was built.
    return provideFuturesContractsService(futuresContractsServiceProvider.get());
  }

  public static BaseTwTradingUiModule_ProvideFuturesContractsServiceFactory create(
      Provider<TwFuturesContractsService> futuresContractsServiceProvider) {
    return new BaseTwTradingUiModule_ProvideFuturesContractsServiceFactory(futuresContractsServiceProvider);
  }

  public static FuturesContractsService provideFuturesContractsService(
      TwFuturesContractsService futuresContractsService) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null,
    // instead of passing null on.
    return Preconditions.checkNotNullFromProvides(BaseTwTradingUiModule.provideFuturesContractsService(futuresContractsService));
  }
}
