/*
 * Dagger factory for HttpContentStackService that holds one provider for each constructor
 * argument. get resolves all five providers, in constructor order, and builds a new service
 * through newInstance. create wraps a set of providers in a factory, and newInstance builds the
 * service from values that are already resolved.
 */
package com.cylania.tw.contentstack;

import com.cylania.net.HttpClient;
import com.cylania.net.JsonResponseConverter;
import com.cylania.tw.config.TwEnvironment;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@DaggerGenerated
@QualifierMetadata("javax.inject.Named")
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HttpContentStackService_Factory implements Factory<HttpContentStackService> {
  // Supplies the delivery token that ends up in the access_token header. Because it and
  // apiKeyProvider are both String providers, only their argument position keeps them apart here.
  private final Provider<String> deliveryTokenProvider;

  // Supplies the key that ends up in the api_key header.
  private final Provider<String> apiKeyProvider;

  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<JsonResponseConverter> jsonResponseConverterProvider;

  public HttpContentStackService_Factory(Provider<String> deliveryTokenProvider,
      Provider<String> apiKeyProvider, Provider<TwEnvironment> twEnvironmentProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider) {
    this.deliveryTokenProvider = deliveryTokenProvider;
    this.apiKeyProvider = apiKeyProvider;
    this.twEnvironmentProvider = twEnvironmentProvider;
    this.httpClientProvider = httpClientProvider;
    this.jsonResponseConverterProvider = jsonResponseConverterProvider;
  }

  @Override
  public HttpContentStackService get() {
    // Every get resolves each provider again, so whether dependencies are shared across calls is
    // decided by each provider's own binding.
    return newInstance(deliveryTokenProvider.get(), apiKeyProvider.get(), twEnvironmentProvider.get(), httpClientProvider.get(), jsonResponseConverterProvider.get());
  }

  public static HttpContentStackService_Factory create(Provider<String> deliveryTokenProvider,
      Provider<String> apiKeyProvider, Provider<TwEnvironment> twEnvironmentProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider) {
    return new HttpContentStackService_Factory(deliveryTokenProvider, apiKeyProvider, twEnvironmentProvider, httpClientProvider, jsonResponseConverterProvider);
  }

  public static HttpContentStackService newInstance(String deliveryToken, String apiKey,
      TwEnvironment twEnvironment, HttpClient httpClient,
      JsonResponseConverter jsonResponseConverter) {
    return new HttpContentStackService(deliveryToken, apiKey, twEnvironment, httpClient, jsonResponseConverter);
  }
}
