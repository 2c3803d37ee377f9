/*
 * Supplies LastAccountStateHandler instances that depend only on a trade session. get resolves the
 * session provider and passes the result through newInstance to the handler's constructor. A new
 * handler is built each time.
 */
package com.cylania.tw.streamer;

import com.cylania.trade.model.TradeSession;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class LastAccountStateHandler_Factory implements Factory<LastAccountStateHandler> {
  private final Provider<TradeSession> tradeSessionProvider;

  public LastAccountStateHandler_Factory(Provider<TradeSession> tradeSessionProvider) {
    this.tradeSessionProvider = tradeSessionProvider;
  }

  @Override
  public LastAccountStateHandler get() {
    // The session is looked up per call, so each handler gets whatever instance the provider
    // currently yields.
    return newInstance(tradeSessionProvider.get());
  }

  public static LastAccountStateHandler_Factory create(Provider<TradeSession> tradeSessionProvider) {
    return new LastAccountStateHandler_Factory(tradeSessionProvider);
  }

  public static LastAccountStateHandler newInstance(TradeSession tradeSession) {
    return new LastAccountStateHandler(tradeSession);
  }
}
