/*
 * Dagger factory for the OptionChainService binding. get resolves TwOptionChainService and passes
 * it to the module's provideOptionChainService, which wraps it in CachingOptionChainService. The
 * static helper adds Dagger's null check on the module's result.
 */
package com.cylania.tw.config;

import com.cylania.trade.service.OptionChainService;
import com.cylania.tw.service.TwOptionChainService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class BaseTwTradingUiModule_ProvideOptionChainServiceFactory implements Factory<OptionChainService> {
  private final Provider<TwOptionChainService> serviceProvider;

  public BaseTwTradingUiModule_ProvideOptionChainServiceFactory(
      Provider<TwOptionChainService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public OptionChainService get() {
    // Each call goes back to the module method, so every call yields a new caching wrapper around
    // the resolved service.
    return provideOptionChainService(serviceProvider.get());
  }

  public static BaseTwTradingUiModule_ProvideOptionChainServiceFactory create(
      Provider<TwOptionChainService> serviceProvider) {
    return new BaseTwTradingUiModule_ProvideOptionChainServiceFactory(serviceProvider);
  }

  public static OptionChainService provideOptionChainService(
      TwOptionChainService service) {
    // checkNotNullFromProvides throws if the module method returns null, because the binding is
    // not marked nullable.
    return Preconditions.checkNotNullFromProvides(BaseTwTradingUiModule.provideOptionChainService(service));
  }
}
