/*
 * Supplies TwAmarginationService instances to the Dagger dependency graph. It keeps one Provider
 * for each constructor argument of the service, and get() pulls a value from every provider and
 * calls the constructor through newInstance. create wraps a set of providers in a new factory,
 * while newInstance builds a service directly from values that have already been resolved. The
 * scope metadata matches the Reusable annotation on the service class.
 */
package com.cylania.tw.amargination;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.AsyncTaskService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwAmarginationService_Factory implements Factory<TwAmarginationService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  public TwAmarginationService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
  }

  @Override
  public TwAmarginationService get() {
    // Every call queries all three providers again and builds a new service, because this factory
    // does no caching of its own.
    return newInstance(httpClientProvider.get(), asyncTaskServiceProvider.get(), jsonBuilderFactoryProvider.get());
  }

  public static TwAmarginationService_Factory create(Provider<TwHttpClient> httpClientProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
    return new TwAmarginationService_Factory(httpClientProvider, asyncTaskServiceProvider, jsonBuilderFactoryProvider);
  }

  public static TwAmarginationService newInstance(TwHttpClient httpClient,
      AsyncTaskService asyncTaskService, JsonBuilderFactory jsonBuilderFactory) {
    return new TwAmarginationService(httpClient, asyncTaskService, jsonBuilderFactory);
  }
}
