/*
 * Supplies TwStagingInteriorEnvironment to the injector: create() hands out one shared factory
 * that holds no state, while get() and newInstance() build a fresh environment on each call.
 */
package com.cylania.tw.config;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TwStagingInteriorEnvironment_Factory implements Factory<TwStagingInteriorEnvironment> {
  @Override
  public TwStagingInteriorEnvironment get() {
    return newInstance();
  }

  public static TwStagingInteriorEnvironment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TwStagingInteriorEnvironment newInstance() {
    return new TwStagingInteriorEnvironment();
  }

  /**
   * Holder class, so INSTANCE is created only when create() first touches this class.
   */
  private static final class InstanceHolder {
    private static final TwStagingInteriorEnvironment_Factory INSTANCE = new TwStagingInteriorEnvironment_Factory();
  }
}
