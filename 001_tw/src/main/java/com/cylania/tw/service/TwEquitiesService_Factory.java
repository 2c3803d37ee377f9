/*
 * Creates TwEquitiesService instances from a provider of TwHttpClient. get() reads the provider on
 * each call and builds a new service through newInstance, which can also be called directly
 * without a provider.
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
public final class TwEquitiesService_Factory implements Factory<TwEquitiesService> {
  private final Provider<TwHttpClient> httpClientProvider;

  public TwEquitiesService_Factory(Provider<TwHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public TwEquitiesService get() {
    return newInstance(httpClientProvider.get());
  }

  /**
   * Wraps the given provider without reading it; the client is only requested when get() runs.
   */
  public static TwEquitiesService_Factory create(Provider<TwHttpClient> httpClientProvider) {
    return new TwEquitiesService_Factory(httpClientProvider);
  }

  public static TwEquitiesService newInstance(TwHttpClient httpClient) {
    return new TwEquitiesService(httpClient);
  }
}
