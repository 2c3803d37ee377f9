/*
 * Dagger factory for TwComplexOrderStatusParser. Each get builds a new parser and asks the held
 * Provider for its TwOrderStatusParser at that moment, so the dependency comes with whatever scope
 * the provider applies. create makes a new factory on each call.
 */
package com.cylania.tw.parser;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwComplexOrderStatusParser_Factory implements Factory<TwComplexOrderStatusParser> {
  private final Provider<TwOrderStatusParser> orderStatusParserProvider;

  public TwComplexOrderStatusParser_Factory(
      Provider<TwOrderStatusParser> orderStatusParserProvider) {
    this.orderStatusParserProvider = orderStatusParserProvider;
  }

  @Override
  public TwComplexOrderStatusParser get() {
    return newInstance(orderStatusParserProvider.get());
  }

  public static TwComplexOrderStatusParser_Factory create(
      Provider<TwOrderStatusParser> orderStatusParserProvider) {
    return new TwComplexOrderStatusParser_Factory(orderStatusParserProvider);
  }

  /**
   * Builds the parser from a TwOrderStatusParser the caller already holds, without going through a
   * provider.
   */
  public static TwComplexOrderStatusParser newInstance(TwOrderStatusParser orderStatusParser) {
    return new TwComplexOrderStatusParser(orderStatusParser);
  }
}
