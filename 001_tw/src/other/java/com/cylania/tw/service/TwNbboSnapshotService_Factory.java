/*
 * Dagger Factory that builds TwNbboSnapshotService around a TwHttpClient taken from a Provider,
 * creating a new service on each get() through newInstance.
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
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwNbboSnapshotService_Factory implements Factory<TwNbboSnapshotService> {
  private final Provider<TwHttpClient> vastHttpClientProvider;

  public TwNbboSnapshotService_Factory(Provider<TwHttpClient> vastHttpClientProvider) {
    this.vastHttpClientProvider = vastHttpClientProvider;
  }

  @Override
  public TwNbboSnapshotService get() {
    return newInstance(vastHttpClientProvider.get());
  }

  public static TwNbboSnapshotService_Factory create(
      Provider<TwHttpClient> vastHttpClientProvider) {
    return new TwNbboSnapshotService_Factory(vastHttpClientProvider);
  }

  // Same construction path get() uses, callable with a client already in hand.
  public static TwNbboSnapshotService newInstance(TwHttpClient vastHttpClient) {
    return new TwNbboSnapshotService(vastHttpClient);
  }
}
