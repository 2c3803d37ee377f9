/*
 * Supplies TwSettlementPricesService to the dependency injection framework from a single
 * TwHttpClient provider.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwSettlementPricesService_Factory implements Factory<TwSettlementPricesService> {
  private final Provider<TwHttpClient> httpClientProvider;

  public TwSettlementPricesService_Factory(Provider<TwHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public TwSettlementPricesService get() {
    // Each get() resolves the provider and builds a new service.
    return newInstance(httpClientProvider.get());
  }

  /**
   * create wraps a provider in a factory, while newInstance skips providers and calls the
   * constructor directly.
   */
  public static TwSettlementPricesService_Factory create(Provider<TwHttpClient> httpClientProvider) {
    return new TwSettlementPricesService_Factory(httpClientProvider);
  }

  public static TwSettlementPricesService newInstance(TwHttpClient httpClient) {
    return new TwSettlementPricesService(httpClient);
  }
}
