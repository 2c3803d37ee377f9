/*
 * Supplies TwRegionalBehaviorService instances to Dagger from one TwHttpClient provider, and its
 * ScopeMetadata is empty, matching the unscoped service. create only wraps the provider, so no
 * client is needed until get runs. get then reads the provider and passes the client to
 * newInstance, which builds a new service on every call.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwRegionalBehaviorService_Factory implements Factory<TwRegionalBehaviorService> {
  private final Provider<TwHttpClient> httpClientProvider;

  public TwRegionalBehaviorService_Factory(Provider<TwHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public TwRegionalBehaviorService get() {
    return newInstance(httpClientProvider.get());
  }

  public static TwRegionalBehaviorService_Factory create(
      Provider<TwHttpClient> httpClientProvider) {
    return new TwRegionalBehaviorService_Factory(httpClientProvider);
  }

  public static TwRegionalBehaviorService newInstance(TwHttpClient httpClient) {
    return new TwRegionalBehaviorService(httpClient);
  }
}
