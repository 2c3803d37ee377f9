/*
 * Supplies TwDxscriptService instances by pulling a TwHttpClient from its provider and passing it
 * to the service constructor through newInstance. create wraps a provider in a new factory.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class TwDxscriptService_Factory implements Factory<TwDxscriptService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  public TwDxscriptService_Factory(Provider<TwHttpClient> twHttpClientProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
  }

  /**
   * The provider is queried on every call, so each returned service may receive a different client
   * if the provider does not reuse one.
   */
  @Override
  public TwDxscriptService get() {
    return newInstance(twHttpClientProvider.get());
  }

  public static TwDxscriptService_Factory create(Provider<TwHttpClient> twHttpClientProvider) {
    return new TwDxscriptService_Factory(twHttpClientProvider);
  }

  public static TwDxscriptService newInstance(TwHttpClient twHttpClient) {
    return new TwDxscriptService(twHttpClient);
  }
}
