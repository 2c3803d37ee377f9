/*
 * Dagger factory for TwBalanceParser; get builds a new parser on every call, while create returns
 * one shared factory held in InstanceHolder.
 */
package com.cylania.tw.parser;

import dagger.internal.Factory;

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
   * The holder class delays building the shared factory until create is first called.
   */
  private static final class InstanceHolder {
    private static final TwBalanceParser_Factory INSTANCE = new TwBalanceParser_Factory();
  }
}
