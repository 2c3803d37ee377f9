/*
 * Constructs TwComplexOrderEntryService instances from providers of its four dependencies: the
 * HTTP client, the JSON builder factory, platform details and the NBBO snapshot service. get()
 * reads every provider on each call, in that order, and passes the values to newInstance, which
 * calls the constructor directly. create only stores the providers, so nothing is resolved until
 * get() runs.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwComplexOrderEntryService_Factory implements Factory<TwComplexOrderEntryService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  private final Provider<PlatformDetails> platformDetailsProvider;

  private final Provider<TwNbboSnapshotService> nbboSnapshotServiceProvider;

  public TwComplexOrderEntryService_Factory(Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<PlatformDetails> platformDetailsProvider,
      Provider<TwNbboSnapshotService> nbboSnapshotServiceProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
    this.platformDetailsProvider = platformDetailsProvider;
    this.nbboSnapshotServiceProvider = nbboSnapshotServiceProvider;
  }

  /**
   * Every call builds a new service; the values are passed by position, so their order must match
   * the service constructor's parameters.
   */
  @Override
  public TwComplexOrderEntryService get() {
    return newInstance(twHttpClientProvider.get(), jsonBuilderFactoryProvider.get(), platformDetailsProvider.get(), nbboSnapshotServiceProvider.get());
  }

  public static TwComplexOrderEntryService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<PlatformDetails> platformDetailsProvider,
      Provider<TwNbboSnapshotService> nbboSnapshotServiceProvider) {
    return new TwComplexOrderEntryService_Factory(twHttpClientProvider, jsonBuilderFactoryProvider, platformDetailsProvider, nbboSnapshotServiceProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build the service without providers.
   */
  public static TwComplexOrderEntryService newInstance(TwHttpClient twHttpClient,
      JsonBuilderFactory jsonBuilderFactory, PlatformDetails platformDetails,
      TwNbboSnapshotService nbboSnapshotService) {
    return new TwComplexOrderEntryService(twHttpClient, jsonBuilderFactory, platformDetails, nbboSnapshotService);
  }
}
