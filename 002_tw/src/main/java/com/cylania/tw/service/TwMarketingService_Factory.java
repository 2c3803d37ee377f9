/*
 * Builds TwMarketingService instances for Dagger. The factory keeps a provider for the
 * unauthenticated HTTP client, and each get() call reads it and passes the client to newInstance.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.VastNoAuthHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwMarketingService_Factory implements Factory<TwMarketingService> {
  private final Provider<VastNoAuthHttpClient> vastNoAuthHttpClientProvider;

  public TwMarketingService_Factory(
      Provider<VastNoAuthHttpClient> vastNoAuthHttpClientProvider) {
    this.vastNoAuthHttpClientProvider = vastNoAuthHttpClientProvider;
  }

  @Override
  public TwMarketingService get() {
    // The provider is read on every call, so whether the client is shared is decided by its
    // binding.
    return newInstance(vastNoAuthHttpClientProvider.get());
  }

  public static TwMarketingService_Factory create(
      Provider<VastNoAuthHttpClient> vastNoAuthHttpClientProvider) {
    return new TwMarketingService_Factory(vastNoAuthHttpClientProvider);
  }

  /**
   * Static construction path for callers that already hold the client.
   */
  public static TwMarketingService newInstance(VastNoAuthHttpClient vastNoAuthHttpClient) {
    return new TwMarketingService(vastNoAuthHttpClient);
  }
}
