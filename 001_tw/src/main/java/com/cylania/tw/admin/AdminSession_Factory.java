/*
 * Supplies AdminSession objects, which need no dependencies: create() returns one shared factory
 * held in a lazily loaded holder class, while each get() or newInstance() call builds a new
 * AdminSession.
 */
package com.cylania.tw.admin;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class AdminSession_Factory implements Factory<AdminSession> {
  @Override
  public AdminSession get() {
    return newInstance();
  }

  public static AdminSession_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdminSession newInstance() {
    return new AdminSession();
  }

  private static final class InstanceHolder {
    private static final AdminSession_Factory INSTANCE = new AdminSession_Factory();
  }
}
