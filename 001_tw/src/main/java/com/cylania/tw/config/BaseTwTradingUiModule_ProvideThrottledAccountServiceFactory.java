/*
 * Dagger factory for the AccountService binding. get resolves the RunLoop and TwAccountService,
 * then calls the module's provideThrottledAccountService, which builds a ThrottledAccountService
 * using the module's throttle timeout. The static create builds the factory from providers, and
 * the static helper puts Dagger's null check around the module call.
 */
package com.cylania.tw.config;

import com.cylania.trade.service.AccountService;
import com.cylania.tw.service.TwAccountService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class BaseTwTradingUiModule_ProvideThrottledAccountServiceFactory implements Factory<AccountService> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<TwAccountService> accountServiceProvider;

  public BaseTwTradingUiModule_ProvideThrottledAccountServiceFactory(
      Provider<RunLoop> runLoopProvider, Provider<TwAccountService> accountServiceProvider) {
    // Provider fields are kept in the same order as the module method's parameters, run loop
    // first.
    this.runLoopProvider = runLoopProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  @Override
  public AccountService get() {
    // Both providers are resolved on every call, and the module then constructs a new throttling
    // wrapper each time.
    return provideThrottledAccountService(runLoopProvider.get(), accountServiceProvider.get());
  }

  public static BaseTwTradingUiModule_ProvideThrottledAccountServiceFactory create(
      Provider<RunLoop> runLoopProvider, Provider<TwAccountService> accountServiceProvider) {
    return new BaseTwTradingUiModule_ProvideThrottledAccountServiceFactory(runLoopProvider, accountServiceProvider);
  }

  public static AccountService provideThrottledAccountService(RunLoop runLoop,
      TwAccountService accountService) {
    // Throws if the module method ever returns null, since the binding is not declared nullable.
    return Preconditions.checkNotNullFromProvides(BaseTwTradingUiModule.provideThrottledAccountService(runLoop, accountService));
  }
}
