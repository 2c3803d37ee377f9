/*
 * Dagger factory for TwRiskCalculatorService. It keeps providers for the HTTP client and the JSON
 * builder factory, and each get asks both providers for a value and builds a new service from
 * them. create wraps a pair of providers in a new factory, while newInstance builds a service
 * directly from ready values.
 */
package com.cylania.tw.riskcalculator;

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
public final class TwRiskCalculatorService_Factory implements Factory<TwRiskCalculatorService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwRiskCalculatorService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public TwRiskCalculatorService get() {
    // Dependencies are fetched from the providers on each get rather than in the constructor, so
    // every call receives whatever the providers supply at that moment.
    return newInstance(httpClientProvider.get(), jsonBuilderFactoryProvider.get());
  }

  public static TwRiskCalculatorService_Factory create(Provider<TwHttpClient> httpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwRiskCalculatorService_Factory(httpClientProvider, jsonBuilderFactoryProvider);
  }

  public static TwRiskCalculatorService newInstance(TwHttpClient httpClient,
      JsonBuilderFactory jsonBuilderFactory) {
    return new TwRiskCalculatorService(httpClient, jsonBuilderFactory);
  }
}
