/*
 * Supplies TwQuoteAlertService instances to Dagger from a TwHttpClient provider and a
 * JsonBuilderFactory provider. ScopeMetadata records the Reusable scope, and QualifierMetadata
 * records the javax.inject.Named qualifier used on the service's injection points. The binding
 * graph therefore has to offer matching named bindings before this factory can be wired. get asks
 * both providers for values on each call and builds through newInstance, which calls the
 * two-argument service constructor; create only stores the providers.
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
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwQuoteAlertService_Factory implements Factory<TwQuoteAlertService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwQuoteAlertService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public TwQuoteAlertService get() {
    return newInstance(httpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  public static TwQuoteAlertService_Factory create(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwQuoteAlertService_Factory(httpClientProvider, jsonBuilderFactoryProvider);
  }

  public static TwQuoteAlertService newInstance(TwHttpClient httpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwQuoteAlertService(httpClient, jsonBuilderFactory);
  }
}
