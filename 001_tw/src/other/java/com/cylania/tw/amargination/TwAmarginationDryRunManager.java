/*
 * Keeps a dry-run result and its buying-power effect current for the order being entered,
 * refetching from TwAmarginationService when the order, account, edit mode, structure or a locked
 * limit price changes. Account and edit-mode changes schedule update() directly. Structure changes
 * pass through one debounce, and limit-price or market changes through two, so bursts of edits
 * yield one request. update() numbers each request and drops replies that are stale or arrive
 * after stop(). The constructor calls start(); stop() clears results and unhooks sources, and
 * tearDown() also releases the updaters, debounces and order-entry listener.
 */
package com.cylania.tw.amargination;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.boule.ReadOnlyProperty;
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

import dagger.Lazy;
import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;

@Reusable
public class TwAmarginationDryRunManager extends BouleObject implements TearDownable {
    /**
     * 1000 * 1.1 truncates to 1100; this delay is used for both debounces.
     */
    public static final int UPDATE_TIMEOUT = (int) (1000 * 1.1d);

    public enum Property implements Key {
        dryRunResult,
        buyingPowerEffect,
        ;
    }

    private final TwAmarginationService amarginationService;
    private final TradeSession tradeSession;
    private final Lazy<OrderEntryManager> orderEntryManager;
    private final Debounce limitPriceChecker;
    private final TearDownable orderEntryListener;
    private final MarketChangedTracker marketChangedTracker;
    private final StructureChangedTracker structureChangedTracker;
    private final RunLoopUpdater limitPriceChangedUpdater;
    private final RunLoopUpdater structureChangedUpdater;

    private DryRunResult dryRunResult;

    private final BouleReadOnlyWrapperProperty<Cost> buyingPowerEffect =
            new BouleReadOnlyWrapperProperty<>(this, Property.buyingPowerEffect);
    private final RunLoopUpdater buyingPowerUpdater;
    /**
     * NaN means no limit price is tracked; since NaN never equals anything, the next real price
     * after a reset always counts as a change.
     */
    private double limitPrice = Double.NaN;
    private final Debounce buyingPowerDebounce;
    private boolean started;
    /**
     * Incremented by every update(); callbacks holding an older value are stale.
     */
    private int requestId;

    @Inject
    public TwAmarginationDryRunManager(TwAmarginationService amarginationService,
                                       TradeSession tradeSession,
                                       Lazy<OrderEntryManager> orderEntryManager,
                                       RunLoop runLoop,
                                       StructureChangedTracker structureChangedTracker,
                                       MarketChangedTracker marketChangedTracker,
                                       OrderEntryPricingState orderEntryPricingState) {
        this.amarginationService = amarginationService;
        this.tradeSession = tradeSession;
        this.orderEntryManager = orderEntryManager;
        this.structureChangedTracker = structureChangedTracker;
        this.marketChangedTracker = marketChangedTracker;

        this.buyingPowerUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::update));
        this.buyingPowerDebounce = runLoop.debounce(UPDATE_TIMEOUT, this.buyingPowerUpdater::schedule);

        // After the debounce, re-reads the entry's limit price and schedules a buying-power
        // refresh only when it is a number different from the last one seen. A missing entry, a
        // NaN price or an unchanged value does nothing.
        this.limitPriceChecker = runLoop.debounce(UPDATE_TIMEOUT, () -> {
            OrderEntry orderEntry = orderEntryManager.get().getOrderEntry();
            if (null == orderEntry) return;

            double currentLimitPrice = orderEntry.getLimitPrice();
            if (Double.isNaN(currentLimitPrice)) return;
            if (currentLimitPrice == this.limitPrice) return;

            this.limitPrice = currentLimitPrice;
            this.buyingPowerDebounce.schedule();
        });
        this.limitPriceChangedUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> {
            // Limit-price and market changes only lead to a refetch while the pricing state
            // reports the limit price as locked.
            if (!orderEntryPricingState.isLimitPriceLocked()) return;

            this.limitPriceChecker.schedule();
        }));
        this.structureChangedUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> {
            // Forgets the last limit price so that the next locked-price check treats the current
            // price as new, then schedules a debounced refresh.
            this.limitPrice = Double.NaN;
            this.buyingPowerDebounce.schedule();
        }));

        // When the order entry is replaced, moves the limitPrice subscription from the old entry
        // to the new one and schedules a check, so a discarded entry no longer drives updates.
        // This call also resolves the Lazy manager during construction.
        this.orderEntryListener = orderEntryManager.get().orderEntryProperty().addListener((oldValue, newValue) -> {
            OrderEntry oldEntry = oldValue, newEntry = newValue;
            if (null != oldEntry)
                this.limitPriceChangedUpdater.off(oldEntry, OrderEntry.Property.limitPrice);
            if (null != newEntry)
                this.limitPriceChangedUpdater.on(newEntry, OrderEntry.Property.limitPrice).schedule();
        });
        // Subscribes to an entry already present at construction, which the listener above only
        // reaches on a later replacement.
        OrderEntry entry = orderEntryManager.get().getOrderEntry();
        if (null != entry)
            this.limitPriceChangedUpdater.on(entry, OrderEntry.Property.limitPrice).schedule();

        this.start();
    }

    public void start() {
        this.started = true;
        this.limitPriceChangedUpdater.on(this.marketChangedTracker);
        this.structureChangedUpdater.on(this.structureChangedTracker);

        // Edit-mode and account changes schedule update() without debounce, and the final
        // schedule() requests a first fetch right away.
        this.buyingPowerUpdater
                .on(this.orderEntryManager.get(), OrderEntryManager.Property.isEditOrder)
                .on(this.tradeSession, TradeSession.Property.currentAccount)
                .schedule();
    }

    public void stop() {
        this.started = false;
        // Clears both published values while listeners are still attached, so observers see null
        // once stopped.
        this.reset();

        this.limitPriceChangedUpdater.off(this.marketChangedTracker);
        this.structureChangedUpdater.off(this.structureChangedTracker);

        this.buyingPowerUpdater
                .off(this.orderEntryManager.get(), OrderEntryManager.Property.isEditOrder)
                .off(this.tradeSession, TradeSession.Property.currentAccount);
    }

    @Override
    public void tearDown() {
        this.stop();

        this.limitPriceChangedUpdater.tearDown();
        this.structureChangedUpdater.tearDown();

        this.buyingPowerUpdater.tearDown();
        this.buyingPowerDebounce.tearDown();
        this.limitPriceChecker.tearDown();
        this.orderEntryListener.tearDown();
    }

    private void update() {
        if (!this.started) return;
        // Captures this call's id before the asynchronous fetch; both callbacks compare it with
        // requestId, so only the most recent request may write or clear results.
        int request = ++this.requestId;
        OrderEntryManager manager = orderEntryManager.get();

        OrderEntry orderEntry = manager.getOrderEntry();
        Account currentAccount = this.tradeSession.getCurrentAccount();
        // An empty order or no current account clears the result instead of sending a request.
        if (OrderEntryUtil.isEmpty(orderEntry) || null == currentAccount) {
            this.reset();
            return;
        }

        OrderStatus editOrderStatus = manager.getEditOrderStatus();
        // When editing an existing order, its order number is sent as the order being replaced;
        // otherwise null is sent.
        String replacedOrderId = editOrderStatus == null ? null : editOrderStatus.getOrderNumber();
        this.amarginationService.fetchDryRunResult(currentAccount, orderEntry, replacedOrderId)
                .thenAccept(result -> {
                    if (request != this.requestId || !this.started) return;
                    this.setDryRunResult(result);
                    this.setBuyingPowerEffect(result.getChangeInBuyingPower());
                })
                .onError(rs -> {
                    // A failure of the latest request clears both values rather than leaving an
                    // older result on show.
                    if (request == this.requestId && this.started) this.reset();
                })
        ;
    }

    private void reset() {
        this.setDryRunResult(null);
        this.setBuyingPowerEffect(null);
    }

    public DryRunResult getDryRunResult() { return this.dryRunResult; }

    private void setDryRunResult(DryRunResult dryRunResult) {
        // willTrigger receives the old and new values before the field is assigned, and trigger
        // fires the prepared event afterwards.
        ChangeEvent event = willTrigger(Property.dryRunResult, this.dryRunResult, dryRunResult);
        this.dryRunResult = dryRunResult;
        trigger(event);
    }

    @JsMethod
    public ReadOnlyProperty<Cost> buyingPowerEffectProperty() { return buyingPowerEffect.getReadOnlyProperty(); }

    public Cost getBuyingPowerEffect() { return buyingPowerEffect.get(); }

    private void setBuyingPowerEffect(Cost buyingPowerEffect) { this.buyingPowerEffect.set(buyingPowerEffect); }

    /**
     * Boxes the primitive value, which is NaN while no limit price is tracked.
     */
    Double getLimitPrice() { return limitPrice; }
}
