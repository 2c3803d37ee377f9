/*
 * Supplies the OptionChainService binding. get asks the injected provider for a
 * TwOptionChainService and hands it to the module's static method, which wraps it in a bounded
 * cache. The static create and provide methods offer factory construction and direct provision.
 */
package com.cylania.tw.config;

import com.cylania.trade.service.OptionChainService;
import com.cylania.tw.service.TwOptionChainService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseTwTradingUiModule_ProvideOptionChainServiceFactory implements Factory<OptionChainService> {
  private final Provider<TwOptionChainService> serviceProvider;

  public BaseTwTradingUiModule_ProvideOptionChainServiceFactory(
      Provider<TwOptionChainService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public OptionChainService get() {
    // Invokes the provider each time get is called.
    return provideOptionChainService(serviceProvider.get());
  }

  public static BaseTwTradingUiModule_ProvideOptionChainServiceFactory create(
      Provider<TwOptionChainService> serviceProvider) {
    return new BaseTwTradingUiModule_ProvideOptionChainServiceFactory(serviceProvider);
  }

  public static OptionChainService provideOptionChainService(TwOptionChainService service) {
    // Fails fast with NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(BaseTwTradingUiModule.provideOptionChainService(service));
  }
}
