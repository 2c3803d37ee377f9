/*
 * Supplies the AccountService binding. get draws a RunLoop and a TwAccountService from their
 * providers, then passes both to the module's static method, which returns a throttled account
 * service. The argument order is run loop first, then account service. create builds the factory,
 * and the static provide method lets callers skip it.
 */
package com.cylania.tw.config;

import com.cylania.trade.service.AccountService;
import com.cylania.tw.service.TwAccountService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class BaseTwTradingUiModule_ProvideThrottledAccountServiceFactory implements Factory<AccountService> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<TwAccountService> accountServiceProvider;

  public BaseTwTradingUiModule_ProvideThrottledAccountServiceFactory(
      Provider<RunLoop> runLoopProvider, Provider<TwAccountService> accountServiceProvider) {
    this.runLoopProvider = runLoopProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  @Override
  public AccountService get() {
    // Both providers are queried on every get, in argument order.
    return provideThrottledAccountService(runLoopProvider.get(), accountServiceProvider.get());
  }

  public static BaseTwTradingUiModule_ProvideThrottledAccountServiceFactory create(
      Provider<RunLoop> runLoopProvider, Provider<TwAccountService> accountServiceProvider) {
    return new BaseTwTradingUiModule_ProvideThrottledAccountServiceFactory(runLoopProvider, accountServiceProvider);
  }

  public static AccountService provideThrottledAccountService(RunLoop runLoop,
      TwAccountService accountService) {
    // A null result from the module method raises NullPointerException here rather than reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(BaseTwTradingUiModule.provideThrottledAccountService(runLoop, accountService));
  }
}
