/*
 * Supplies TwQuoteStreamerTokenService instances to Dagger from a single TwHttpClient provider.
 * The constructor and create only store the provider, so no client is resolved until get is
 * called. get then reads the provider and hands the client to newInstance, which calls the service
 * constructor; the factory keeps no built service, so each get constructs a new one even though
 * ScopeMetadata records the Reusable scope.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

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
    "rawtypes"
})
public final class TwQuoteStreamerTokenService_Factory implements Factory<TwQuoteStreamerTokenService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  public TwQuoteStreamerTokenService_Factory(Provider<TwHttpClient> twHttpClientProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
  }

  @Override
  public TwQuoteStreamerTokenService get() {
    return newInstance(twHttpClientProvider.get());
  }

  public static TwQuoteStreamerTokenService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider) {
    return new TwQuoteStreamerTokenService_Factory(twHttpClientProvider);
  }

  public static TwQuoteStreamerTokenService newInstance(TwHttpClient twHttpClient) {
    return new TwQuoteStreamerTokenService(twHttpClient);
  }
}
