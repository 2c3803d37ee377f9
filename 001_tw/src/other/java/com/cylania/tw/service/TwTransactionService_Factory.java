/*
 * Supplies TwTransactionService from a single TwHttpClient provider.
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
public final class TwTransactionService_Factory implements Factory<TwTransactionService> {
  private final Provider<TwHttpClient> httpClientProvider;

  public TwTransactionService_Factory(Provider<TwHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public TwTransactionService get() {
    // Each get() resolves the provider and builds a new service.
    return newInstance(httpClientProvider.get());
  }

  public static TwTransactionService_Factory create(Provider<TwHttpClient> httpClientProvider) {
    return new TwTransactionService_Factory(httpClientProvider);
  }

  /**
   * Calls the constructor directly, for callers that already hold a client.
   */
  public static TwTransactionService newInstance(TwHttpClient httpClient) {
    return new TwTransactionService(httpClient);
  }
}
