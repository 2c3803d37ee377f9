/*
 * Dagger factory that builds TwAmarginationDryRunManager from seven providers, one per constructor
 * argument. The constructor only stores the providers, and nothing is resolved until get() is
 * called. get() draws a value from each provider and passes them to newInstance, which calls the
 * constructor; the manager then attaches its listeners at once. create() and newInstance() let the
 * component build the factory or the object without going through the instance.
 */
package com.cylania.tw.amargination;

import com.cylania.trade.model.TradeSession;
import com.cylania.ui.orderEntry.MarketChangedTracker;
import com.cylania.ui.orderEntry.StructureChangedTracker;
import com.cylania.ui.orderEntry.manager.OrderEntryManager;
import com.cylania.ui.orderEntry.manager.OrderEntryPricingState;
import com.cylania.util.AsyncTaskService;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwAmarginationDryRunManager_Factory implements Factory<TwAmarginationDryRunManager> {
  private final Provider<TwAmarginationService> amarginationServiceProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  /**
   * Unlike the others this provider is not read eagerly; get() wraps it so the order entry manager
   * is resolved on first use.
   */
  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<MarketChangedTracker> marketChangedTrackerProvider;

  private final Provider<OrderEntryPricingState> orderEntryPricingStateProvider;

  public TwAmarginationDryRunManager_Factory(
      Provider<TwAmarginationService> amarginationServiceProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider) {
    this.amarginationServiceProvider = amarginationServiceProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.marketChangedTrackerProvider = marketChangedTrackerProvider;
    this.orderEntryPricingStateProvider = orderEntryPricingStateProvider;
  }

  @Override
  public TwAmarginationDryRunManager get() {
    // Every call reads all providers again and builds a new manager; DoubleCheck.lazy gives that
    // manager its own Lazy, which calls orderEntryManagerProvider once and then returns the same
    // instance.
    return newInstance(amarginationServiceProvider.get(), tradeSessionProvider.get(), DoubleCheck.lazy(orderEntryManagerProvider), asyncTaskServiceProvider.get(), structureChangedTrackerProvider.get(), marketChangedTrackerProvider.get(), orderEntryPricingStateProvider.get());
  }

  public static TwAmarginationDryRunManager_Factory create(
      Provider<TwAmarginationService> amarginationServiceProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider) {
    return new TwAmarginationDryRunManager_Factory(amarginationServiceProvider, tradeSessionProvider, orderEntryManagerProvider, asyncTaskServiceProvider, structureChangedTrackerProvider, marketChangedTrackerProvider, orderEntryPricingStateProvider);
  }

  /**
   * Builds the manager straight from the given values, so the caller supplies the Lazy itself
   * rather than a provider.
   */
  public static TwAmarginationDryRunManager newInstance(
      TwAmarginationService amarginationService, TradeSession tradeSession,
      Lazy<OrderEntryManager> orderEntryManager, AsyncTaskService asyncTaskService,
      StructureChangedTracker structureChangedTracker,
      MarketChangedTracker marketChangedTracker,
      OrderEntryPricingState orderEntryPricingState) {
    return new TwAmarginationDryRunManager(amarginationService, tradeSession, orderEntryManager, asyncTaskService, structureChangedTracker, marketChangedTracker, orderEntryPricingState);
  }
}
