/*
 * Supplies TwReferralUserService instances to Dagger, and ScopeMetadata records the service's
 * Reusable scope. get asks the TwHttpClient and JsonBuilderFactory providers for values at call
 * time and builds through newInstance, whose argument order matches the service constructor.
 * create is a static shortcut for the constructor. The factory holds no built service, so any
 * reuse under the Reusable scope is decided by whatever holds this factory.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwReferralUserService_Factory implements Factory<TwReferralUserService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwReferralUserService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public TwReferralUserService get() {
    return newInstance(httpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  public static TwReferralUserService_Factory create(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwReferralUserService_Factory(httpClientProvider, jsonBuilderFactoryProvider);
  }

  public static TwReferralUserService newInstance(TwHttpClient httpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwReferralUserService(httpClient, jsonBuilderFactory);
  }
}
