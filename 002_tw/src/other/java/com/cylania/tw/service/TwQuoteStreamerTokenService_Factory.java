/*
 * Dagger factory for TwQuoteStreamerTokenService. It stores one HTTP client provider, and each
 * get() takes a client from it and constructs a new service through newInstance.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwQuoteStreamerTokenService_Factory implements Factory<TwQuoteStreamerTokenService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  public TwQuoteStreamerTokenService_Factory(Provider<TwHttpClient> twHttpClientProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
  }

  @Override
  public TwQuoteStreamerTokenService get() {
    return newInstance(twHttpClientProvider.get());
  }

  /**
   * create only wraps the provider; no client is requested until get() is called.
   */
  public static TwQuoteStreamerTokenService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider) {
    return new TwQuoteStreamerTokenService_Factory(twHttpClientProvider);
  }

  public static TwQuoteStreamerTokenService newInstance(TwHttpClient twHttpClient) {
    return new TwQuoteStreamerTokenService(twHttpClient);
  }
}
