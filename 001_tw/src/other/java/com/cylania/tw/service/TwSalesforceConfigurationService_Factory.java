/*
 * Supplies the configuration service from a single TwHttpClient provider, held as
 * vastHttpClientProvider. ScopeMetadata records the Reusable scope, and QualifierMetadata records
 * the javax.inject.Named qualifier used on the service's injection points. create and the
 * constructor only store the provider. get resolves it at call time and passes the client to
 * newInstance, which builds a new service each time.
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
public final class TwSalesforceConfigurationService_Factory implements Factory<TwSalesforceConfigurationService> {
  private final Provider<TwHttpClient> vastHttpClientProvider;

  public TwSalesforceConfigurationService_Factory(Provider<TwHttpClient> vastHttpClientProvider) {
    this.vastHttpClientProvider = vastHttpClientProvider;
  }

  @Override
  public TwSalesforceConfigurationService get() {
    return newInstance(vastHttpClientProvider.get());
  }

  public static TwSalesforceConfigurationService_Factory create(
      Provider<TwHttpClient> vastHttpClientProvider) {
    return new TwSalesforceConfigurationService_Factory(vastHttpClientProvider);
  }

  public static TwSalesforceConfigurationService newInstance(TwHttpClient vastHttpClient) {
    return new TwSalesforceConfigurationService(vastHttpClient);
  }
}
