/*
 * Gives Dagger a way to build the proxy client from two providers, one for the named HTTP client
 * and one for the quote service. The qualifier metadata records that one dependency is chosen by
 * name, matching the constructor's Named parameter. get() resolves both providers and constructs a
 * new client on each call. create only stores the providers, and newInstance skips providers
 * entirely for callers that already hold both values.
 */
package com.cylania.tw.refinitiv;

import com.cylania.service.QuoteService;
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
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class RefinitivProxyClient_Factory implements Factory<RefinitivProxyClient> {
  private final Provider<TwHttpClient> vastHttpClientProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  public RefinitivProxyClient_Factory(Provider<TwHttpClient> vastHttpClientProvider,
      Provider<QuoteService> quoteServiceProvider) {
    this.vastHttpClientProvider = vastHttpClientProvider;
    this.quoteServiceProvider = quoteServiceProvider;
  }

  @Override
  public RefinitivProxyClient get() {
    // The HTTP client provider is resolved before the quote service provider, and a new client is
    // built on every call.
    return newInstance(vastHttpClientProvider.get(), quoteServiceProvider.get());
  }

  public static RefinitivProxyClient_Factory create(Provider<TwHttpClient> vastHttpClientProvider,
      Provider<QuoteService> quoteServiceProvider) {
    return new RefinitivProxyClient_Factory(vastHttpClientProvider, quoteServiceProvider);
  }

  public static RefinitivProxyClient newInstance(TwHttpClient vastHttpClient,
      QuoteService quoteService) {
    return new RefinitivProxyClient(vastHttpClient, quoteService);
  }
}
