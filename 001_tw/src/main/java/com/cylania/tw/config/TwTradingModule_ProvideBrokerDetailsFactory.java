/*
 * Lets the injector obtain BrokerDetails from TwTradingModule.provideBrokerDetails; the factory
 * holds no state, so one shared instance from create() serves all callers.
 */
package com.cylania.tw.config;

import com.cylania.trade.service.BrokerDetails;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwTradingModule_ProvideBrokerDetailsFactory implements Factory<BrokerDetails> {
  @Override
  public BrokerDetails get() {
    return provideBrokerDetails();
  }

  public static TwTradingModule_ProvideBrokerDetailsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BrokerDetails provideBrokerDetails() {
    // checkNotNullFromProvides throws if the module method returns null, because a @Provides
    // method without @Nullable must not yield null.
    return Preconditions.checkNotNullFromProvides(TwTradingModule.provideBrokerDetails());
  }

  private static final class InstanceHolder {
    private static final TwTradingModule_ProvideBrokerDetailsFactory INSTANCE = new TwTradingModule_ProvideBrokerDetailsFactory();
  }
}
