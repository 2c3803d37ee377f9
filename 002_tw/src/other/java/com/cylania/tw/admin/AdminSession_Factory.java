/*
 * Dagger factory for AdminSession that needs no dependencies, so create() returns one shared
 * factory, while each get() still builds a new AdminSession.
 */
package com.cylania.tw.admin;

import dagger.internal.Factory;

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
