/*
 * Supplies LastAccountStateHandler instances to Dagger. get() takes the current TradeSession from
 * its provider and passes it to newInstance, which calls the constructor; create wraps a provider
 * in a new factory.
 */
package com.cylania.tw.streamer;

import com.cylania.trade.model.TradeSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LastAccountStateHandler_Factory implements Factory<LastAccountStateHandler> {
  private final Provider<TradeSession> tradeSessionProvider;

  public LastAccountStateHandler_Factory(Provider<TradeSession> tradeSessionProvider) {
    this.tradeSessionProvider = tradeSessionProvider;
  }

  /**
   * A new handler is built on each call.
   */
  @Override
  public LastAccountStateHandler get() {
    return newInstance(tradeSessionProvider.get());
  }

  public static LastAccountStateHandler_Factory create(Provider<TradeSession> tradeSessionProvider) {
    return new LastAccountStateHandler_Factory(tradeSessionProvider);
  }

  public static LastAccountStateHandler newInstance(TradeSession tradeSession) {
    return new LastAccountStateHandler(tradeSession);
  }
}
