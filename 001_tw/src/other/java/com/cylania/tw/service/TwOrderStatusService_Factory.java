/*
 * Creates TwOrderStatusService objects for Dagger. Each call to get() reads the HTTP client and
 * order-status parser providers afresh and passes their values to the constructor, which builds
 * both DAOs. The factory keeps no service instance.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwOrderStatusParser;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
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
    // The providers are read in the same order as the constructor's parameters, client first and
    // parser second.
    return newInstance(httpClientProvider.get(), twOrderStatusParserProvider.get());
  }

  /**
   * Static entry point that wraps the two providers without calling either of them yet.
   */
  public static TwOrderStatusService_Factory create(Provider<TwHttpClient> httpClientProvider,
      Provider<TwOrderStatusParser> twOrderStatusParserProvider) {
    return new TwOrderStatusService_Factory(httpClientProvider, twOrderStatusParserProvider);
  }

  /**
   * Builds the service straight from values already resolved, without going through the providers.
   */
  public static TwOrderStatusService newInstance(TwHttpClient httpClient,
      TwOrderStatusParser twOrderStatusParser) {
    return new TwOrderStatusService(httpClient, twOrderStatusParser);
  }
}
