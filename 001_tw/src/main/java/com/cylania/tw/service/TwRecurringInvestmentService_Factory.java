/*
 * Supplies TwRecurringInvestmentService instances to Dagger from a TwHttpClient provider and a
 * JsonBuilderFactory provider. Unlike the factories for the Reusable services, its ScopeMetadata
 * is empty, matching the service class, which carries no scope annotation. get asks both providers
 * for values on each call and builds through newInstance. newInstance is the only caller of the
 * service constructor, so any change to that constructor's parameters must be reflected there and
 * in create.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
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
public final class TwRecurringInvestmentService_Factory implements Factory<TwRecurringInvestmentService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwRecurringInvestmentService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public TwRecurringInvestmentService get() {
    return newInstance(httpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  public static TwRecurringInvestmentService_Factory create(
      Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwRecurringInvestmentService_Factory(httpClientProvider, jsonBuilderFactoryProvider);
  }

  public static TwRecurringInvestmentService newInstance(TwHttpClient httpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwRecurringInvestmentService(httpClient, jsonBuilderFactory);
  }
}
