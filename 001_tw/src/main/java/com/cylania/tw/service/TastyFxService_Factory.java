package com.cylania.tw.service;

import com.cylania.trade.model.TradeSession;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The scope annotation names no scope, unlike the Reusable factories beside it.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TastyFxService_Factory implements Factory<TastyFxService> {
  private final Provider<TradeSession> tradeSessionProvider;

  public TastyFxService_Factory(Provider<TradeSession> tradeSessionProvider) {
    this.tradeSessionProvider = tradeSessionProvider;
  }

  @Override
  public TastyFxService get() {
    // Each call resolves the session anew, so the result reflects whatever the provider returns at
    // that moment.
    return newInstance(tradeSessionProvider.get());
  }

  public static TastyFxService_Factory create(Provider<TradeSession> tradeSessionProvider) {
    return new TastyFxService_Factory(tradeSessionProvider);
  }

  public static TastyFxService newInstance(TradeSession tradeSession) {
    return new TastyFxService(tradeSession);
  }
}
