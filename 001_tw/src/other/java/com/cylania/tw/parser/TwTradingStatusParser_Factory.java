/*
 * Supplies TwTradingStatusParser instances. create hands out one shared factory, while get and
 * newInstance build a new parser on each call.
 */
package com.cylania.tw.parser;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata()
@DaggerGenerated
public final class TwTradingStatusParser_Factory implements Factory<TwTradingStatusParser> {
  @Override
  public TwTradingStatusParser get() {
    return newInstance();
  }

  public static TwTradingStatusParser_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TwTradingStatusParser newInstance() {
    return new TwTradingStatusParser();
  }

  /**
   * The holder class is initialized on the first create call, so the shared factory is built
   * lazily and once.
   */
  private static final class InstanceHolder {
    private static final TwTradingStatusParser_Factory INSTANCE = new TwTradingStatusParser_Factory();
  }
}
