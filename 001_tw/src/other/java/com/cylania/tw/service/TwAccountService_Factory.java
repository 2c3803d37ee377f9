/*
 * Dagger factory for TwAccountService. It holds seven providers, one for each parameter of the
 * injected constructor. Each get() call resolves all seven in constructor order and builds a new
 * service. The static create method wraps the providers, and newInstance builds a service
 * directly. Both build paths use the seven-argument constructor, so every service made here
 * requests closed positions. The recorded Reusable scope lets the component share the resulting
 * instance.
 */
package com.cylania.tw.service;

import com.cylania.tw.amargination.TwAmarginationService;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwAccountService_Factory implements Factory<TwAccountService> {
  /**
   * Each field is a provider rather than a resolved value, so the dependencies are looked up only
   * when get() runs.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<TwOrderStatusService> orderStatusServiceProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<TwAmarginationService> amarginationServiceProvider;

  private final Provider<TwComplexOrderStatusService> complexOrderStatusServiceProvider;

  /**
   * Resolved last, but TwAccountService uses it first, to create its logger.
   */
  private final Provider<DoughLoggerFactory> doughLoggerFactoryProvider;

  /**
   * The parameter order must match the constructor of TwAccountService exactly, because
   * newInstance passes the values positionally.
   */
  public TwAccountService_Factory(
      Provider<RunLoop> runLoopProvider,
      Provider<TwHttpClient> httpClientProvider,
      Provider<TwOrderStatusService> orderStatusServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<TwAmarginationService> amarginationServiceProvider,
      Provider<TwComplexOrderStatusService> complexOrderStatusServiceProvider,
      Provider<DoughLoggerFactory> doughLoggerFactoryProvider) {
    this.runLoopProvider = runLoopProvider;
    this.httpClientProvider = httpClientProvider;
    this.orderStatusServiceProvider = orderStatusServiceProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.amarginationServiceProvider = amarginationServiceProvider;
    this.complexOrderStatusServiceProvider = complexOrderStatusServiceProvider;
    this.doughLoggerFactoryProvider = doughLoggerFactoryProvider;
  }

  @Override
  public TwAccountService get() {
    // Resolves every provider on each call, in declaration order, and delegates to newInstance.
    return newInstance(
        runLoopProvider.get(),
        httpClientProvider.get(),
        orderStatusServiceProvider.get(),
        accountStatisticsUpdateManagerProvider.get(),
        amarginationServiceProvider.get(),
        complexOrderStatusServiceProvider.get(),
        doughLoggerFactoryProvider.get());
  }

  /**
   * The static entry point for wiring code. It only stores the providers and resolves nothing
   * until get() is called.
   */
  public static TwAccountService_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<TwHttpClient> httpClientProvider,
      Provider<TwOrderStatusService> orderStatusServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<TwAmarginationService> amarginationServiceProvider,
      Provider<TwComplexOrderStatusService> complexOrderStatusServiceProvider,
      Provider<DoughLoggerFactory> doughLoggerFactoryProvider) {
    return new TwAccountService_Factory(
        runLoopProvider,
        httpClientProvider,
        orderStatusServiceProvider,
        accountStatisticsUpdateManagerProvider,
        amarginationServiceProvider,
        complexOrderStatusServiceProvider,
        doughLoggerFactoryProvider);
  }

  /**
   * Calls the seven-argument constructor, which fixes includeClosedPositions to true. Building a
   * service with that flag off requires the eight-argument constructor directly.
   */
  public static TwAccountService newInstance(
      RunLoop runLoop,
      TwHttpClient httpClient,
      TwOrderStatusService orderStatusService,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      TwAmarginationService amarginationService,
      TwComplexOrderStatusService complexOrderStatusService,
      DoughLoggerFactory doughLoggerFactory) {
    return new TwAccountService(
        runLoop,
        httpClient,
        orderStatusService,
        accountStatisticsUpdateManager,
        amarginationService,
        complexOrderStatusService,
        doughLoggerFactory);
  }
}
