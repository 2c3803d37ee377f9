/*
 * Dagger factory for TwAccountOpeningService. It holds a provider for the HTTP client and builds
 * the service from a freshly resolved client on each get() call. The static create method wraps a
 * provider, and newInstance builds a service directly from a client.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The recorded scope is dagger.Reusable, which lets the component hand out a shared instance.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwAccountOpeningService_Factory implements Factory<TwAccountOpeningService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  public TwAccountOpeningService_Factory(Provider<TwHttpClient> twHttpClientProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
  }

  @Override
  public TwAccountOpeningService get() {
    return newInstance(twHttpClientProvider.get());
  }

  public static TwAccountOpeningService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider) {
    return new TwAccountOpeningService_Factory(twHttpClientProvider);
  }

  public static TwAccountOpeningService newInstance(TwHttpClient twHttpClient) {
    return new TwAccountOpeningService(twHttpClient);
  }
}
