/*
 * Dagger factory for TwBalanceParser. The parser needs no dependencies, so create() returns one
 * shared factory from a lazily initialized holder. get() and newInstance() still build a new
 * parser on every call.
 */
package com.cylania.tw.parser;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwBalanceParser_Factory implements Factory<TwBalanceParser> {
  @Override
  public TwBalanceParser get() {
    return newInstance();
  }

  public static TwBalanceParser_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TwBalanceParser newInstance() {
    return new TwBalanceParser();
  }

  /**
   * The holder class is initialized on first access, and JVM class initialization creates the
   * shared factory exactly once even under concurrent calls.
   */
  private static final class InstanceHolder {
    private static final TwBalanceParser_Factory INSTANCE = new TwBalanceParser_Factory();
  }
}
