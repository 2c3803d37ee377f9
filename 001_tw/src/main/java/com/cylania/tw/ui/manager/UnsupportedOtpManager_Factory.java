/*
 * Dagger factory that supplies UnsupportedOtpManager through its no-argument constructor. The
 * factory itself is one shared instance, but each get call builds a new manager.
 */
package com.cylania.tw.ui.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UnsupportedOtpManager_Factory implements Factory<UnsupportedOtpManager> {
  @Override
  public UnsupportedOtpManager get() {
    return newInstance();
  }

  public static UnsupportedOtpManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UnsupportedOtpManager newInstance() {
    return new UnsupportedOtpManager();
  }

  /**
   * This holder creates the shared factory only when create first touches it, relying on JVM class
   * initialization.
   */
  private static final class InstanceHolder {
    private static final UnsupportedOtpManager_Factory INSTANCE = new UnsupportedOtpManager_Factory();
  }
}
