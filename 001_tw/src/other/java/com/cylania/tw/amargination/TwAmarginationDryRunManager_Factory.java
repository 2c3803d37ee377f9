/*
 * Dagger factory that builds TwAmarginationDryRunManager from seven providers. get() takes a value
 * from each provider on every call, except OrderEntryManager, whose provider is wrapped with
 * DoubleCheck.lazy so the manager receives a Lazy that resolves it at most once. Because the
 * manager's constructor calls that Lazy and start() at once, each get() returns a manager that is
 * already listening. create() wraps a set of providers into a factory, while newInstance() calls
 * the constructor directly with values the caller has already resolved.
 */
package com.cylania.tw.amargination;

import com.cylania.trade.model.TradeSession;
import com.cylania.ui.orderEntry.MarketChangedTracker;
import com.cylania.ui.orderEntry.StructureChangedTracker;
import com.cylania.ui.orderEntry.manager.OrderEntryManager;
import com.cylania.ui.orderEntry.manager.OrderEntryPricingState;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * This factory itself caches nothing, so each get() constructs a new manager; the Reusable scope
 * is recorded only as metadata.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwAmarginationDryRunManager_Factory implements Factory<TwAmarginationDryRunManager> {
  /**
   * Providers are stored unresolved, and none is called until get().
   */
  private final Provider<TwAmarginationService> amarginationServiceProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<MarketChangedTracker> marketChangedTrackerProvider;

  private final Provider<OrderEntryPricingState> orderEntryPricingStateProvider;

  public TwAmarginationDryRunManager_Factory(
      Provider<TwAmarginationService> amarginationServiceProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider) {
    this.amarginationServiceProvider = amarginationServiceProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.runLoopProvider = runLoopProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.marketChangedTrackerProvider = marketChangedTrackerProvider;
    this.orderEntryPricingStateProvider = orderEntryPricingStateProvider;
  }

  @Override
  public TwAmarginationDryRunManager get() {
    // Arguments must follow the constructor's order: service, session, lazy manager, run loop,
    // structure tracker, market tracker, pricing state. A fresh Lazy wraps the manager provider on
    // each call, so separate managers do not share a resolved instance through it.
    return newInstance(amarginationServiceProvider.get(), tradeSessionProvider.get(), DoubleCheck.lazy(orderEntryManagerProvider), runLoopProvider.get(), structureChangedTrackerProvider.get(), marketChangedTrackerProvider.get(), orderEntryPricingStateProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static TwAmarginationDryRunManager_Factory create(
      Provider<TwAmarginationService> amarginationServiceProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider) {
    return new TwAmarginationDryRunManager_Factory(amarginationServiceProvider, tradeSessionProvider, orderEntryManagerProvider, runLoopProvider, structureChangedTrackerProvider, marketChangedTrackerProvider, orderEntryPricingStateProvider);
  }

  /**
   * Bypasses the providers entirely; the caller must supply the Lazy itself, and the new manager
   * starts listening before this returns.
   */
  public static TwAmarginationDryRunManager newInstance(TwAmarginationService amarginationService,
      TradeSession tradeSession, Lazy<OrderEntryManager> orderEntryManager, RunLoop runLoop,
      StructureChangedTracker structureChangedTracker, MarketChangedTracker marketChangedTracker,
      OrderEntryPricingState orderEntryPricingState) {
    return new TwAmarginationDryRunManager(amarginationService, tradeSession, orderEntryManager, runLoop, structureChangedTracker, marketChangedTracker, orderEntryPricingState);
  }
}
