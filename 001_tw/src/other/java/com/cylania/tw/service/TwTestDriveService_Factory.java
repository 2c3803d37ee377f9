/*
 * Supplies TwTestDriveService by taking a TwHttpClient and a JsonBuilderFactory from their
 * providers and passing them to the service constructor in that order.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwTestDriveService_Factory implements Factory<TwTestDriveService> {
  /**
   * Both dependencies are held as providers and resolved only when get() runs.
   */
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<JsonBuilderFactory> builderFactoryProvider;

  public TwTestDriveService_Factory(Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> builderFactoryProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.builderFactoryProvider = builderFactoryProvider;
  }

  @Override
  public TwTestDriveService get() {
    // Builds a new service per call; nothing is cached here.
    return newInstance(twHttpClientProvider.get(), builderFactoryProvider.get());
  }

  public static TwTestDriveService_Factory create(Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> builderFactoryProvider) {
    return new TwTestDriveService_Factory(twHttpClientProvider, builderFactoryProvider);
  }

  /**
   * Direct construction path for callers that already hold both dependencies.
   */
  public static TwTestDriveService newInstance(TwHttpClient twHttpClient,
      JsonBuilderFactory builderFactory) {
    return new TwTestDriveService(twHttpClient, builderFactory);
  }
}
