/*
 * Dagger factory that gets BrokerDetails from TwTradingModule's static provider and throws if the
 * provider returns null.
 */
package com.cylania.tw.config;

import com.cylania.trade.service.BrokerDetails;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TwTradingModule_ProvideBrokerDetailsFactory implements Factory<BrokerDetails> {

    @Override
    public BrokerDetails get() {
        return provideBrokerDetails();
    }

    public static TwTradingModule_ProvideBrokerDetailsFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static BrokerDetails provideBrokerDetails() {
        return Preconditions.checkNotNullFromProvides(TwTradingModule.provideBrokerDetails());
    }

    /**
     * The holder defers building the shared factory until create() first reads INSTANCE.
     */
    private static final class InstanceHolder {
        private static final TwTradingModule_ProvideBrokerDetailsFactory INSTANCE = new TwTradingModule_ProvideBrokerDetailsFactory();
    }
}
