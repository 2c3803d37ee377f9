/*
 * Dagger Factory that builds TwMarketingService from a no-auth HTTP client supplied by a Provider;
 * get() resolves the client and hands it to newInstance, which calls the constructor.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.VastNoAuthHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Records the service's dagger.Reusable scope as metadata; get() here still constructs a new
 * service on every call.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwMarketingService_Factory implements Factory<TwMarketingService> {
  private final Provider<VastNoAuthHttpClient> vastNoAuthHttpClientProvider;

  public TwMarketingService_Factory(
      Provider<VastNoAuthHttpClient> vastNoAuthHttpClientProvider) {
    this.vastNoAuthHttpClientProvider = vastNoAuthHttpClientProvider;
  }

  @Override
  public TwMarketingService get() {
    return newInstance(vastNoAuthHttpClientProvider.get());
  }

  public static TwMarketingService_Factory create(
      Provider<VastNoAuthHttpClient> vastNoAuthHttpClientProvider) {
    // Only stores the Provider; the client is not resolved until get() runs.
    return new TwMarketingService_Factory(vastNoAuthHttpClientProvider);
  }

  public static TwMarketingService newInstance(VastNoAuthHttpClient vastNoAuthHttpClient) {
    return new TwMarketingService(vastNoAuthHttpClient);
  }
}
