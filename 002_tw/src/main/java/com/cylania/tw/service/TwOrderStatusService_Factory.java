/*
 * Builds TwOrderStatusService objects for Dagger. The two providers are stored at construction.
 * Each get() call then pulls one HTTP client and one order status parser from them and passes both
 * to the service constructor through newInstance.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwOrderStatusParser;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwOrderStatusService_Factory implements Factory<TwOrderStatusService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<TwOrderStatusParser> twOrderStatusParserProvider;

  public TwOrderStatusService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<TwOrderStatusParser> twOrderStatusParserProvider) {
    this.httpClientProvider = httpClientProvider;
    this.twOrderStatusParserProvider = twOrderStatusParserProvider;
  }

  @Override
  public TwOrderStatusService get() {
    // The providers are asked in constructor argument order, client first and parser second, and
    // each call constructs a new service object.
    return newInstance(httpClientProvider.get(), twOrderStatusParserProvider.get());
  }

  public static TwOrderStatusService_Factory create(Provider<TwHttpClient> httpClientProvider,
      Provider<TwOrderStatusParser> twOrderStatusParserProvider) {
    return new TwOrderStatusService_Factory(httpClientProvider, twOrderStatusParserProvider);
  }

  public static TwOrderStatusService newInstance(TwHttpClient httpClient,
      TwOrderStatusParser twOrderStatusParser) {
    return new TwOrderStatusService(httpClient, twOrderStatusParser);
  }
}
