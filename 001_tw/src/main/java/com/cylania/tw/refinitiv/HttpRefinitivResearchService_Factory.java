/*
 * Supplies the HTTP research service to Dagger from three stored providers: the proxy client, the
 * environment settings and the web view service. create only stores the providers, so nothing is
 * resolved until get() runs. get() then asks each provider for a value in that order and passes
 * them to newInstance, which calls the constructor directly.
 */
package com.cylania.tw.refinitiv;

import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.service.WebViewService;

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
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class HttpRefinitivResearchService_Factory implements Factory<HttpRefinitivResearchService> {
  private final Provider<RefinitivProxyClient> clientProvider;

  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<WebViewService> webViewServiceProvider;

  public HttpRefinitivResearchService_Factory(Provider<RefinitivProxyClient> clientProvider,
      Provider<TwEnvironment> twEnvironmentProvider,
      Provider<WebViewService> webViewServiceProvider) {
    this.clientProvider = clientProvider;
    this.twEnvironmentProvider = twEnvironmentProvider;
    this.webViewServiceProvider = webViewServiceProvider;
  }

  @Override
  public HttpRefinitivResearchService get() {
    // Each call resolves all three providers again and constructs a new service, because this
    // factory holds no instance of its own.
    return newInstance(clientProvider.get(), twEnvironmentProvider.get(), webViewServiceProvider.get());
  }

  public static HttpRefinitivResearchService_Factory create(
      Provider<RefinitivProxyClient> clientProvider,
      Provider<TwEnvironment> twEnvironmentProvider,
      Provider<WebViewService> webViewServiceProvider) {
    return new HttpRefinitivResearchService_Factory(clientProvider, twEnvironmentProvider, webViewServiceProvider);
  }

  // Lets callers that already hold the three dependencies build the service without going through
  // providers.
  public static HttpRefinitivResearchService newInstance(RefinitivProxyClient client,
      TwEnvironment twEnvironment, WebViewService webViewService) {
    return new HttpRefinitivResearchService(client, twEnvironment, webViewService);
  }
}
