/*
 * Dagger factory that builds a TwComplexOrderStatusParser from a TwOrderStatusParser obtained
 * through a provider. get() asks the provider each time and forwards to newInstance(). create()
 * wraps a provider in a new factory. The scope metadata records Reusable, but this class caches
 * nothing.
 */
package com.cylania.tw.parser;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwComplexOrderStatusParser_Factory implements Factory<TwComplexOrderStatusParser> {
  private final Provider<TwOrderStatusParser> orderStatusParserProvider;

  public TwComplexOrderStatusParser_Factory(
      Provider<TwOrderStatusParser> orderStatusParserProvider) {
    this.orderStatusParserProvider = orderStatusParserProvider;
  }

  @Override
  public TwComplexOrderStatusParser get() {
    // Whether each call receives a fresh or a shared TwOrderStatusParser is decided by the
    // provider, not here.
    return newInstance(orderStatusParserProvider.get());
  }

  public static TwComplexOrderStatusParser_Factory create(
      Provider<TwOrderStatusParser> orderStatusParserProvider) {
    return new TwComplexOrderStatusParser_Factory(orderStatusParserProvider);
  }

  public static TwComplexOrderStatusParser newInstance(TwOrderStatusParser orderStatusParser) {
    return new TwComplexOrderStatusParser(orderStatusParser);
  }
}
