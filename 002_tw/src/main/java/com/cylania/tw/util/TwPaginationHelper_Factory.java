/*
 * Dagger factory for TwPaginationHelper. get() pulls a DoughLoggerFactory from the stored provider
 * on each call and passes it to the constructor through newInstance.
 */
package com.cylania.tw.util;

import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Records the dagger.Reusable scope for the component; this factory itself keeps no instance.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwPaginationHelper_Factory implements Factory<TwPaginationHelper> {
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  public TwPaginationHelper_Factory(Provider<DoughLoggerFactory> loggerFactoryProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public TwPaginationHelper get() {
    // Each call looks the provider up again and builds a new helper.
    return newInstance(loggerFactoryProvider.get());
  }

  public static TwPaginationHelper_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    return new TwPaginationHelper_Factory(loggerFactoryProvider);
  }

  public static TwPaginationHelper newInstance(DoughLoggerFactory loggerFactory) {
    return new TwPaginationHelper(loggerFactory);
  }
}
