/*
 * A Dagger Factory that builds TwAccountService from seven injected providers. Each provider field
 * holds one constructor dependency. get() asks every provider for a value at call time and passes
 * the values, in constructor order, to newInstance, which calls the TwAccountService constructor.
 * create() is the static entry point that wraps a set of providers in a factory. newInstance lets
 * callers that already hold the dependencies skip the providers entirely. The factory keeps no
 * service instance of its own, so each get() call returns a new TwAccountService.
 */
package com.cylania.tw.service;

import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.tw.amargination.TwAmarginationService;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwAccountService_Factory implements Factory<TwAccountService> {
  /**
   * The seven providers are stored unresolved here. None is called until get(), so building the
   * factory does not build any dependency.
   */
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<TwOrderStatusService> orderStatusServiceProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider;

  private final Provider<TwAmarginationService> amarginationServiceProvider;

  private final Provider<TwComplexOrderStatusService> complexOrderStatusServiceProvider;

  private final Provider<DoughLoggerFactory> doughLoggerFactoryProvider;

  public TwAccountService_Factory(
      Provider<TwHttpClient> httpClientProvider,
      Provider<TwOrderStatusService> orderStatusServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<TwAmarginationService> amarginationServiceProvider,
      Provider<TwComplexOrderStatusService> complexOrderStatusServiceProvider,
      Provider<DoughLoggerFactory> doughLoggerFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.orderStatusServiceProvider = orderStatusServiceProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.futuresContractHelperProvider = futuresContractHelperProvider;
    this.amarginationServiceProvider = amarginationServiceProvider;
    this.complexOrderStatusServiceProvider = complexOrderStatusServiceProvider;
    this.doughLoggerFactoryProvider = doughLoggerFactoryProvider;
  }

  @Override
  public TwAccountService get() {
    // The argument order must match newInstance and the TwAccountService constructor: http client,
    // order status service, statistics manager, futures helper, amargination service, complex
    // order status service, logger factory.
    return newInstance(httpClientProvider.get(), orderStatusServiceProvider.get(), accountStatisticsUpdateManagerProvider.get(), futuresContractHelperProvider.get(), amarginationServiceProvider.get(), complexOrderStatusServiceProvider.get(), doughLoggerFactoryProvider.get());
  }

  public static TwAccountService_Factory create(
      Provider<TwHttpClient> httpClientProvider,
      Provider<TwOrderStatusService> orderStatusServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<TwAmarginationService> amarginationServiceProvider,
      Provider<TwComplexOrderStatusService> complexOrderStatusServiceProvider,
      Provider<DoughLoggerFactory> doughLoggerFactoryProvider) {
    // Only passes the providers through, with no checks. A null provider therefore fails later,
    // when get() calls it.
    return new TwAccountService_Factory(httpClientProvider, orderStatusServiceProvider, accountStatisticsUpdateManagerProvider, futuresContractHelperProvider, amarginationServiceProvider, complexOrderStatusServiceProvider, doughLoggerFactoryProvider);
  }

  public static TwAccountService newInstance(TwHttpClient httpClient,
      TwOrderStatusService orderStatusService,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      FuturesContractHelper.Wrapped futuresContractHelper,
      TwAmarginationService amarginationService, TwComplexOrderStatusService complexOrderStatusService,
      DoughLoggerFactory doughLoggerFactory) {
    // Direct construction from already-resolved dependencies, shared by get().
    return new TwAccountService(httpClient, orderStatusService, accountStatisticsUpdateManager, futuresContractHelper, amarginationService, complexOrderStatusService, doughLoggerFactory);
  }
}
