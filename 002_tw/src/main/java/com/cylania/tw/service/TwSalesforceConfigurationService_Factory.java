/*
 * Dagger factory for TwSalesforceConfigurationService. It holds the two providers and resolves
 * them each time get() is called.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwSalesforceConfigurationService_Factory implements Factory<TwSalesforceConfigurationService> {
  private final Provider<TwHttpClient> vastHttpClientProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  public TwSalesforceConfigurationService_Factory(
      Provider<TwHttpClient> vastHttpClientProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    this.vastHttpClientProvider = vastHttpClientProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
  }

  @Override
  public TwSalesforceConfigurationService get() {
    // Resolves the client first and the task service second, matching the constructor order.
    return newInstance(vastHttpClientProvider.get(), asyncTaskServiceProvider.get());
  }

  public static TwSalesforceConfigurationService_Factory create(
      Provider<TwHttpClient> vastHttpClientProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    return new TwSalesforceConfigurationService_Factory(vastHttpClientProvider, asyncTaskServiceProvider);
  }

  /**
   * Bypasses the providers; the caller must pass the client meant for the "vastHttpClient"
   * binding, since no qualifier is checked here.
   */
  public static TwSalesforceConfigurationService newInstance(TwHttpClient vastHttpClient,
      AsyncTaskService asyncTaskService) {
    return new TwSalesforceConfigurationService(vastHttpClient, asyncTaskService);
  }
}
