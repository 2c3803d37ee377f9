/*
 * Dagger factory for MockRiskCalculatorService, which takes no dependencies, so each get call
 * constructs a new instance directly. create hands back one shared factory object held in a nested
 * holder class.
 */
package com.cylania.tw.riskcalculator;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class MockRiskCalculatorService_Factory implements Factory<MockRiskCalculatorService> {
  @Override
  public MockRiskCalculatorService get() {
    return newInstance();
  }

  public static MockRiskCalculatorService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MockRiskCalculatorService newInstance() {
    return new MockRiskCalculatorService();
  }

  /**
   * The JVM initialises this holder on first access, so the single factory instance is created
   * lazily with no explicit locking.
   */
  private static final class InstanceHolder {
    private static final MockRiskCalculatorService_Factory INSTANCE = new MockRiskCalculatorService_Factory();
  }
}
