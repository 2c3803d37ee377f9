/*
 * Dagger Factory that builds TwOrderEntryService from one Provider per constructor dependency.
 * Each get() call asks every provider for a value and passes them through newInstance to the
 * constructor, so the factory itself caches nothing. create wraps the constructor. newInstance
 * lets callers that already hold the dependencies build a service without providers.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.service.PlatformDetails;
import com.cylania.trade.service.AccountService;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwOrderEntryService_Factory implements Factory<TwOrderEntryService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  private final Provider<PlatformDetails> platformDetailsProvider;

  private final Provider<AccountService> accountServiceProvider;

  public TwOrderEntryService_Factory(
      Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<PlatformDetails> platformDetailsProvider,
      Provider<AccountService> accountServiceProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
    this.platformDetailsProvider = platformDetailsProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  @Override
  public TwOrderEntryService get() {
    // The argument order here must match the TwOrderEntryService constructor, since newInstance
    // forwards the values positionally.
    return newInstance(
        twHttpClientProvider.get(),
        jsonBuilderFactoryProvider.get(),
        platformDetailsProvider.get(),
        accountServiceProvider.get());
  }

  public static TwOrderEntryService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<PlatformDetails> platformDetailsProvider,
      Provider<AccountService> accountServiceProvider) {
    return new TwOrderEntryService_Factory(
        twHttpClientProvider,
        jsonBuilderFactoryProvider,
        platformDetailsProvider,
        accountServiceProvider);
  }

  public static TwOrderEntryService newInstance(
      TwHttpClient twHttpClient,
      JsonBuilderFactory jsonBuilderFactory,
      PlatformDetails platformDetails,
      AccountService accountService) {
    return new TwOrderEntryService(twHttpClient, jsonBuilderFactory, platformDetails, accountService);
  }
}
