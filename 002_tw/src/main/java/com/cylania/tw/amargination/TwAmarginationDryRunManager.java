/*
 * Keeps a margin dry-run result and its buying-power change current for the order being entered,
 * and publishes both as observable properties. Three triggers feed one path. A structure change
 * clears the remembered limit price and schedules the debounced run. A market change, only while
 * the limit price is locked, schedules a debounced check that runs only if the order's limit price
 * moved. Edit-order or current-account changes schedule the run directly. update() then asks
 * TwAmarginationService for a dry run and keeps the reply unless a newer request has started;
 * tearDown() detaches the listeners and disposes every scheduler.
 */
package com.cylania.tw.amargination;

import com.cylania.boule.BouleObject;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.boule.TearDownable;
import com.cylania.orderEntry.util.OrderEntryUtil;
import com.cylania.runloop.RunLoopUpdater;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.TradeSession;
import com.cylania.ui.orderEntry.MarketChangedTracker;
import com.cylania.ui.orderEntry.StructureChangedTracker;
import com.cylania.ui.orderEntry.manager.OrderEntryManager;
import com.cylania.ui.orderEntry.manager.OrderEntryPricingState;
import com.cylania.util.AsyncTaskService;

import dagger.Lazy;
import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.Debounce;
import tasty.runloop.LoopRunnable;

@Reusable
public class TwAmarginationDryRunManager extends BouleObject implements TearDownable {


  private final TwAmarginationService amarginationService;
  private final TradeSession tradeSession;
  private final Lazy<OrderEntryManager> orderEntryManager;
  /**
   * Debounced check that compares the order's limit price with the last value stored in
   * limitPrice, and only then schedules a dry run.
   */
  private final LoopRunnable limitPriceChecker;
  private final MarketChangedTracker marketChangedTracker;
  private final StructureChangedTracker structureChangedTracker;
  /**
   * Listens to the market tracker; fires at most once per schedule.
   */
  private final RunLoopUpdater marketChangedUpdater;
  /**
   * Listens to the structure tracker; any structure change forces a new dry run whatever the
   * price.
   */
  private final RunLoopUpdater structureChangedUpdater;
  /**
   * Null when there is no valid order or account, and after the newest request fails.
   */
  private DryRunResult dryRunResult;
  private Cost buyingPowerEffect;

  /**
   * Keys passed to willTrigger so observers can listen to each published field separately.
   */
  public enum Property implements Key {
    dryRunResult, buyingPowerEffect
  }






  @Inject
  public TwAmarginationDryRunManager(TwAmarginationService amarginationService, TradeSession tradeSession, Lazy<OrderEntryManager> orderEntryManager,
                                     AsyncTaskService asyncTaskService, StructureChangedTracker structureChangedTracker,
                                     MarketChangedTracker marketChangedTracker, OrderEntryPricingState orderEntryPricingState) {
    this.amarginationService = amarginationService;
    this.tradeSession = tradeSession;
    this.orderEntryManager = orderEntryManager;
    this.structureChangedTracker = structureChangedTracker;
    this.marketChangedTracker = marketChangedTracker;

    // Runs update() once per schedule; it is triggered both by the debounce below and by the
    // property listeners registered in start().
    buyingPowerUpdater = RunLoopUpdater.wrap(asyncTaskService.createScheduleOnce(this::update));
    // Bursts of edits within UPDATE_TIMEOUT of each other lead to a single dry run, not one per change.
    buyingPowerDebounce = asyncTaskService.createDebounce(UPDATE_TIMEOUT, buyingPowerUpdater::schedule);

    // Only re-run the dry run when the limit price has actually changed
    limitPriceChecker = new Debounce(asyncTaskService.getRunLoop(), UPDATE_TIMEOUT, () -> {
      OrderEntry orderEntry = orderEntryManager.get().getOrderEntry();
      if(null == orderEntry) {
        return;
      }
      double currentLimitPrice = orderEntry.getLimitPrice();
      // NaN means no price is set yet; an equal price returns early, so market ticks that leave a
      // locked price unchanged start no dry run. With limitPrice 1.50, a current price of 1.50
      // returns and 1.55 stores 1.55 and schedules a run.
      if(Double.isNaN(currentLimitPrice) || currentLimitPrice == limitPrice) {
        return;
      } else {
        limitPrice = currentLimitPrice;
        buyingPowerDebounce.schedule();
      }
    });

    marketChangedUpdater = RunLoopUpdater.wrap(asyncTaskService.createScheduleOnce(() -> {
      // Market changes are ignored unless the pricing state reports the limit price as locked.
      if(!orderEntryPricingState.isLimitPriceLocked()) {
        return;
      }
      limitPriceChecker.schedule();
    }));

    structureChangedUpdater = RunLoopUpdater.wrap(asyncTaskService.createScheduleOnce(() -> {
      // Clearing to NaN makes the next limit-price check treat any real price as a change.
      limitPrice = Double.NaN;
      buyingPowerDebounce.schedule();
    }));

    // Listeners go live as soon as the object is constructed.
    start();
  }

  public void start() {
    marketChangedUpdater.on(marketChangedTracker);
    structureChangedUpdater.on(structureChangedTracker);
    // Calling get() here makes the lazy OrderEntryManager resolve during construction.
    buyingPowerUpdater.on(orderEntryManager.get(), OrderEntryManager.Property.isEditOrder).on(tradeSession, TradeSession.Property.currentAccount);
  }

  public void stop() {
    // Results are cleared before detaching so observers are left seeing null, not a stale result.
    reset();
    marketChangedUpdater.off(marketChangedTracker);
    structureChangedUpdater.off(structureChangedTracker);
    buyingPowerUpdater.off(orderEntryManager.get(), OrderEntryManager.Property.isEditOrder).off(tradeSession, TradeSession.Property.currentAccount);
  }

  @Override
  public void tearDown() {
    stop();
    marketChangedUpdater.tearDown();
    structureChangedUpdater.tearDown();
    buyingPowerUpdater.tearDown();
    limitPriceChecker.tearDown();
    buyingPowerDebounce.tearDown();
  }

  private void update() {
    // Each call takes a new id and the callbacks compare against it, so a late reply is dropped:
    // if request 3 is still in flight when request 4 starts, 3's result or error is ignored.
    int request = ++requestId;
    OrderEntryManager manager = orderEntryManager.get();
    OrderEntry orderEntry = manager.getOrderEntry();
    Account currentAccount = tradeSession.getCurrentAccount();
    // An empty order or no current account clears the results instead of calling the service.
    if(OrderEntryUtil.isEmpty(orderEntry) || null == currentAccount) {
      reset();
      return;
    }
    OrderStatus editOrderStatus = manager.getEditOrderStatus();
    // When editing an existing order its order number is sent as the order being replaced;
    // otherwise null.
    String replacedOrderId = editOrderStatus == null ? null : editOrderStatus.getOrderNumber();
    amarginationService.fetchDryRunResult(currentAccount, orderEntry, replacedOrderId)
        .thenAccept(result -> {
          if(request != requestId) {
            return;
          }
          setDryRunResult(result);
          setBuyingPowerEffect(result.getChangeInBuyingPower());
        })
        .onError(rs -> {
          // Only the newest request's failure clears the results; older failures leave the current
          // values alone.
          if(request == requestId) {
            reset();
          }
        });
  }

  /**
   * Last limit price that triggered a dry run.
   */
  private double limitPrice = Double.NaN;
  private int requestId;
  private final RunLoopUpdater buyingPowerUpdater;
  private final Debounce buyingPowerDebounce;

  private void reset() {
    setDryRunResult(null);
    setBuyingPowerEffect(null);
  }

  public DryRunResult getDryRunResult() {
    return dryRunResult;
  }

  private void setDryRunResult(DryRunResult dryRunResult) {
    // The event is built from the old and new values before assignment and fired after, so
    // listeners read the new value.
    ChangeEvent event = willTrigger(Property.dryRunResult, this.dryRunResult, dryRunResult);
    this.dryRunResult = dryRunResult;
    trigger(event);
  }

  public Cost getBuyingPowerEffect() {
    return buyingPowerEffect;
  }

  private void setBuyingPowerEffect(Cost buyingPowerEffect) {
    ChangeEvent event = willTrigger(Property.buyingPowerEffect, this.buyingPowerEffect, buyingPowerEffect);
    this.buyingPowerEffect = buyingPowerEffect;
    trigger(event);
  }

  public void cancelScheduledBpUpdate() {
    // Drops only the pending debounce; a run already handed to buyingPowerUpdater or already sent
    // still completes.
    buyingPowerDebounce.cancel();
  }

  /**
   * Delay shared by the dry-run debounce and the limit-price check.
   */
  public static final int UPDATE_TIMEOUT = 1100;
}
