/*
 * Builds CashManagementService instances for Dagger from four providers, one per constructor
 * argument, with the Reusable scope recorded as metadata. create wraps the providers. get pulls
 * one value from each provider and calls newInstance, which calls the constructor directly. So
 * each get yields a new service and any reuse is left to the component.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CashManagementService_Factory implements Factory<CashManagementService> {
  /**
   * Providers are kept rather than values, so each get reads them afresh.
   */
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  private final Provider<PlatformDetails> platformDetailsProvider;

  private final Provider<RunLoop> runLoopProvider;

  public CashManagementService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<PlatformDetails> platformDetailsProvider, Provider<RunLoop> runLoopProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
    this.platformDetailsProvider = platformDetailsProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public CashManagementService get() {
    // Providers are read in constructor order: client, JSON factory, platform details, run loop.
    return newInstance(httpClientProvider.get(), jsonBuilderFactoryProvider.get(), platformDetailsProvider.get(), runLoopProvider.get());
  }

  public static CashManagementService_Factory create(
      Provider<TwHttpClient> httpClientProvider, Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<PlatformDetails> platformDetailsProvider, Provider<RunLoop> runLoopProvider) {
    return new CashManagementService_Factory(httpClientProvider, jsonBuilderFactoryProvider, platformDetailsProvider, runLoopProvider);
  }

  public static CashManagementService newInstance(TwHttpClient httpClient,
      JsonBuilderFactory jsonBuilderFactory, PlatformDetails platformDetails, RunLoop runLoop) {
    return new CashManagementService(httpClient, jsonBuilderFactory, platformDetails, runLoop);
  }
}
