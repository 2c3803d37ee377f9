/*
 * Builds TwOrderEntryService instances from one Provider per constructor dependency. The factory
 * stores the providers; each get() resolves all of them and passes the values to newInstance,
 * which calls the constructor. create builds the factory from providers, and newInstance can
 * construct a service directly from already resolved dependencies.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.service.PlatformDetails;
import com.cylania.trade.service.AccountService;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.net.TwWebSocketStreamer;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Records the reusable scope declared on TwOrderEntryService.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwOrderEntryService_Factory implements Factory<TwOrderEntryService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  private final Provider<PlatformDetails> platformDetailsProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<TwNbboSnapshotService> nbboSnapshotServiceProvider;

  private final Provider<TwWebSocketStreamer> webSocketStreamerProvider;

  public TwOrderEntryService_Factory(
      Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<PlatformDetails> platformDetailsProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<TwNbboSnapshotService> nbboSnapshotServiceProvider,
      Provider<TwWebSocketStreamer> webSocketStreamerProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
    this.platformDetailsProvider = platformDetailsProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.nbboSnapshotServiceProvider = nbboSnapshotServiceProvider;
    this.webSocketStreamerProvider = webSocketStreamerProvider;
  }

  /**
   * Resolves every provider again and constructs a new service on each call; any reuse of
   * instances has to happen in whatever caches this factory's results.
   */
  @Override
  public TwOrderEntryService get() {
    return newInstance(twHttpClientProvider.get(), jsonBuilderFactoryProvider.get(), platformDetailsProvider.get(), accountServiceProvider.get(), nbboSnapshotServiceProvider.get(), webSocketStreamerProvider.get());
  }

  public static TwOrderEntryService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<PlatformDetails> platformDetailsProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<TwNbboSnapshotService> nbboSnapshotServiceProvider,
      Provider<TwWebSocketStreamer> webSocketStreamerProvider) {
    return new TwOrderEntryService_Factory(twHttpClientProvider, jsonBuilderFactoryProvider, platformDetailsProvider, accountServiceProvider, nbboSnapshotServiceProvider, webSocketStreamerProvider);
  }

  /**
   * Arguments are passed in the constructor's own parameter order.
   */
  public static TwOrderEntryService newInstance(TwHttpClient twHttpClient,
      JsonBuilderFactory jsonBuilderFactory, PlatformDetails platformDetails,
      AccountService accountService, TwNbboSnapshotService nbboSnapshotService,
      TwWebSocketStreamer webSocketStreamer) {
    return new TwOrderEntryService(twHttpClient, jsonBuilderFactory, platformDetails, accountService, nbboSnapshotService, webSocketStreamer);
  }
}
