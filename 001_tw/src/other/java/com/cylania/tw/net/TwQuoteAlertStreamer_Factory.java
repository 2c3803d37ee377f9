/*
 * Supplies TwQuoteAlertStreamer instances for Dagger. The streamer has no dependencies, so get()
 * calls the no-argument constructor, and create() returns one shared factory.
 */
package com.cylania.tw.net;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwQuoteAlertStreamer_Factory implements Factory<TwQuoteAlertStreamer> {
  @Override
  public TwQuoteAlertStreamer get() {
    return newInstance();
  }

  public static TwQuoteAlertStreamer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TwQuoteAlertStreamer newInstance() {
    return new TwQuoteAlertStreamer();
  }

  // The holder class is initialized on first access, so the shared factory is created lazily and
  // exactly once under the JVM's class-initialization rules.
  private static final class InstanceHolder {
    private static final TwQuoteAlertStreamer_Factory INSTANCE = new TwQuoteAlertStreamer_Factory();
  }
}
