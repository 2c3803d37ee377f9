/*
 * Supplies TwQuoteAlertStreamer instances to Dagger, taking the TwWebSocketStreamer from its
 * provider on each get call.
 */
package com.cylania.tw.net;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwQuoteAlertStreamer_Factory implements Factory<TwQuoteAlertStreamer> {
  private final Provider<TwWebSocketStreamer> webSocketStreamerProvider;

  public TwQuoteAlertStreamer_Factory(Provider<TwWebSocketStreamer> webSocketStreamerProvider) {
    this.webSocketStreamerProvider = webSocketStreamerProvider;
  }

  @Override
  public TwQuoteAlertStreamer get() {
    // The provider is asked on every call, so whether instances share a streamer depends on how
    // that provider is scoped.
    return newInstance(webSocketStreamerProvider.get());
  }

  public static TwQuoteAlertStreamer_Factory create(
      Provider<TwWebSocketStreamer> webSocketStreamerProvider) {
    return new TwQuoteAlertStreamer_Factory(webSocketStreamerProvider);
  }

  public static TwQuoteAlertStreamer newInstance(TwWebSocketStreamer webSocketStreamer) {
    return new TwQuoteAlertStreamer(webSocketStreamer);
  }
}
