/*
 * Supplies RefinitivProxyClient instances for dependency injection, drawing the HTTP client and
 * the quote service from their providers each time get is called.
 */
package com.cylania.tw.refinitiv;

import com.cylania.service.QuoteService;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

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
    // Each call asks both providers again, so whether the client and the quote service are shared
    // depends on how they are bound, not on this factory.
    return newInstance(vastHttpClientProvider.get(), quoteServiceProvider.get());
  }

  public static RefinitivProxyClient_Factory create(
      Provider<TwHttpClient> vastHttpClientProvider,
      Provider<QuoteService> quoteServiceProvider) {
    return new RefinitivProxyClient_Factory(vastHttpClientProvider, quoteServiceProvider);
  }

  /**
   * Builds a client directly from dependencies the caller already has.
   */
  public static RefinitivProxyClient newInstance(TwHttpClient vastHttpClient,
      QuoteService quoteService) {
    return new RefinitivProxyClient(vastHttpClient, quoteService);
  }
}
