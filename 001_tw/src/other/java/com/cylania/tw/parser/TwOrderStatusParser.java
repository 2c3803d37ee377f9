/*
 * Maps an order-status record onto an existing OrderStatus model, translating the broker's text
 * values into enums. Legs and fills are found by key or created, so repeated updates change the
 * same objects. parse ignores records older than the stored update time and applies all changes
 * inside one deferred block. Inside that block it parses legs and, through them, fills, then sorts
 * the legs, detects a strategy from them and derives the timestamp and price-effect override. The
 * injected StrategyPlayDetectionService is used only for the strategy description; the other
 * helpers are static.
 */
package com.cylania.tw.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylania.boule.DeferredBlock;
import com.cylania.mapping.SourceHelper;
import com.cylania.strategy.model.StrategyPlay;
import com.cylania.strategy.service.detection.StrategyPlayDetectionService;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.ComplexOrderTag;
import com.cylania.trade.model.CostEffect;
import com.cylania.trade.model.OrderFill;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderStatusLeg;
import com.cylania.trade.model.OrderStatusState;
import com.cylania.trade.model.OrderType;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.SecurityComparators;
import com.cylania.trade.model.TimeInForce;
import com.cylania.trade.util.OrderStatusUtil;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.util.TwDateUtil;
import com.cylania.util.RequestStateModelParser;

import dagger.Reusable;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import tasty.common.Quantity;
import tasty.common.util.StringUtil;

@Reusable
public class TwOrderStatusParser implements RequestStateModelParser<OrderStatus> {

    private final StrategyPlayDetectionService strategyService;

    @Inject
    public TwOrderStatusParser(StrategyPlayDetectionService strategyService) {
        this.strategyService = strategyService;
    }

    @Override
    public void parse(final OrderStatus orderStatus, final SourceHelper statusSource) {
        final long incomingUpdatedAt = statusSource.getLong("updated-at");
        // Stale-update guard: with a stored time of 2000 and an incoming 1500 nothing changes. An
        // incoming 0 bypasses the check, is always applied and stores 0 as the update time.
        if (incomingUpdatedAt != 0 && incomingUpdatedAt < orderStatus.getUpdatedAt()) {
            return;
        }

        // The block is closed in finally, so it is released even when one of the translate methods
        // throws partway through.
        final DeferredBlock block = orderStatus.beginPropertyChanges();
        try {
            orderStatus.setUpdatedAt(incomingUpdatedAt);
            orderStatus.setBrokerageDisplayStatus(statusSource.get("status"));
            orderStatus.setTimeInForce(translateTimeInForce(statusSource.get("time-in-force")));
            orderStatus.setLimitPrice(statusSource.getDouble("price"));
            orderStatus.setStopTriggerPrice(statusSource.getDouble("stop-trigger"));
            orderStatus.setCancelable(statusSource.getBoolean("cancellable"));
            orderStatus.setCanceledAt(statusSource.getDateTime("cancelled-at"));
            orderStatus.setEditable(statusSource.getBoolean("editable"));
            orderStatus.setReceivedAt(TwDateUtil.parseIsoDateTime(statusSource.get("received-at")));
            orderStatus.setGoodTilCanceledAt(TwDateUtil.parseDate(statusSource.get("gtc-date")));
            // The leg count matters because a multi-leg "Limit" order is classified by price
            // effect. This line calls length() on getArray("legs") directly.
            orderStatus.setOrderType(translateOrderType(statusSource.get("order-type"), statusSource.get("price-effect"),
                    statusSource.getArray("legs").length()));
            // The order type is set before this check and before parseLeg, which also branches on
            // it.
            if (OrderType.LIQUIDITY_ALLOCATION == orderStatus.getOrderType()) {
                orderStatus.setNotionalValue(statusSource.getDouble("max-value-per-liquidity-allocation-fill"));
            } else {
                orderStatus.setNotionalValue(statusSource.getDouble("value"));
            }
            // The state is derived from the same "status" text that is stored raw as the display
            // status above.
            orderStatus.setState(translateStatus(statusSource.get("status")));
            orderStatus.setRejectReason(statusSource.get("reject-reason"));
            orderStatus.setComplexOrderId(statusSource.get("complex-order-id"));
            orderStatus.setComplexOrderTag(parseComplexOrderTag(statusSource.get("complex-order-tag")));
            // parseLeg finds each leg by security and action or creates it, so re-parsing updates
            // existing legs; legs absent from this record are not removed here.
            for (final SourceHelper legSource : statusSource.getChildren("legs")) {
                parseLeg(orderStatus, legSource);
            }
            // Called only after every leg and fill in the record has been merged.
            orderStatus.updateTotalFilledQuantity();

            // Legs are sorted before strategy detection and timestamp derivation, and both of
            // those read them.
            SecurityComparators.sort(orderStatus.getOrderStatusLegs());
            orderStatus.setStrategy(getStrategy(orderStatus.getOrderStatusLegs()));
            orderStatus.setTimestampAt(OrderStatusUtil.determineTimestampAt(orderStatus));
            // "price-effect" is parsed into an override only when the model reports that it should
            // use one, after the order type and legs are in place.
            if (orderStatus.shouldUsePriceEffectOverride()) {
                orderStatus.setPriceEffectOverride(CostEffect.parse(statusSource.get("price-effect")));
            }
            // Conditional-order rules are parsed only when the record carries a "rules" field.
            if (statusSource.hasField("rules")) {
                TwConditionalOrderRuleParser.INSTANCE.parse(orderStatus, statusSource);
            }
            orderStatus.setLoaded();
        } finally {
            block.close();
        }
    }

    @Nullable
    public static ComplexOrderTag parseComplexOrderTag(@Nullable final String rawTag) {
        if (!StringUtil.isPresent(rawTag)) {
            return null;
        }
        final ComplexOrderTag tag = new ComplexOrderTag();
        tag.setRawTag(rawTag);
        final String[] parts = rawTag.split("::", -1);
        if (parts.length != 2) {
            return tag;
        }
        tag.setType(TwComplexOrderStatusParser.parseType(parts[0]));
        tag.setTag(TwComplexOrderStatusParser.parseTypeTag(parts[1]));
        return tag;
    }

    /**
     * Not static because it uses the injected detection service; it returns the description of the
     * strategy detected from the given legs.
     */
    public String getStrategy(@NonNull final List<OrderStatusLeg> orderStatusLegs) {
        final StrategyPlay strategyPlay = strategyService.detect(orderStatusLegs);
        final String description = strategyPlay.getStrategy().getDescription();
        return description;
    }

    /**
     * The security and the translated action identify the leg within the order, and findElseCreate
     * reuses a matching leg. The order type must already be set on orderStatus, because the
     * quantity logic branches on it.
     */
    public static OrderStatusLeg parseLeg(final OrderStatus orderStatus, final SourceHelper legSource) {
        final Security security = TwSymbolUtil.toSecurity(legSource.get("symbol"), legSource.get("instrument-type"));
        final String actionRaw = legSource.get("action");
        final Action action = translateAction(actionRaw);
        final OrderStatusLeg leg = OrderStatusLeg.findElseCreate(orderStatus, security, action);
        leg.setOrderId(legSource.get("order-id"));
        leg.setActionRaw(legSource.get("action"));
        leg.setAction(translateAction(leg.getActionRaw()));
        // Notional market legs: quantity is the sum of the fills and remaining is zero, so fills
        // of 0.4 and 0.6 give quantity 1.0.
        if (orderStatus.getOrderType() == OrderType.NOTIONAL_MARKET) {
            Quantity totalFill = Quantity.ZERO;
            for (final SourceHelper fillSource : legSource.getChildren("fills")) {
                final OrderFill fill = parseFill(leg, fillSource);
                totalFill = totalFill.add(fill.getQuantity());
            }
            leg.setRemainingQuantity(Quantity.ZERO);
            leg.setQuantity(totalFill);
        } else if (leg.getAction() == Action.ALLOCATE) {
            leg.setQuantity(legSource.getQuantity("quantity"));
            leg.setRemainingQuantity(legSource.getQuantity("remaining-quantity"));
        } else {
            leg.setQuantity(legSource.getQuantity("quantity"));
            // Other legs: remaining is the ordered quantity minus each fill, so quantity 10 with
            // fills of 3 and 4 leaves 3.
            Quantity remainingQty = leg.getQuantity();
            for (final SourceHelper fillSource : legSource.getChildren("fills")) {
                final OrderFill fill = parseFill(leg, fillSource);
                remainingQty = remainingQty.subtract(fill.getQuantity());
            }
            leg.setRemainingQuantity(remainingQty);
        }
        return leg;
    }

    /**
     * Fills are found by "fill-id" in the leg's fill collection or created, so parsing a fill
     * again updates the same object.
     */
    public static OrderFill parseFill(final OrderStatusLeg leg, final SourceHelper fillSource) {
        final String key = fillSource.get("fill-id");
        final OrderFill fill = leg.getFills().findByKeyElseCreate(key);
        fill.setPrice(fillSource.getDouble("fill-price"));
        fill.setQuantity(fillSource.getQuantity("quantity"));
        fill.setExecutionReportedDateTime(TwDateUtil.parseIsoDateTime(fillSource.get("filled-at")));
        return fill;
    }

    /**
     * A null action throws NullPointerException, and unlisted text throws IllegalStateException,
     * which propagates out of parse.
     */
    public static Action translateAction(final String action) {
        switch (Objects.requireNonNull(action)) {
            case "Buy to Open":
                return Action.BUY_TO_OPEN;
            case "Sell to Open":
                return Action.SELL_TO_OPEN;
            case "Buy to Close":
                return Action.BUY_TO_CLOSE;
            case "Sell to Close":
                return Action.SELL_TO_CLOSE;
            case "Buy":
                return Action.BUY;
            case "Sell":
                return Action.SELL;
            case "Allocate":
                return Action.ALLOCATE;
            default:
                throw new IllegalStateException("Unknown action: " + action);
        }
    }

    /**
     * A null value throws, but unlisted text maps to OTHER instead of failing.
     */
    public static TimeInForce translateTimeInForce(final String timeInForce) {
        switch (Objects.requireNonNull(timeInForce)) {
            case "Day":
                return TimeInForce.DAY;
            case "GTC":
                return TimeInForce.GTC;
            case "GTC Ext":
                return TimeInForce.GTC_EXT;
            case "GTD":
                return TimeInForce.GTD;
            case "Ext":
                return TimeInForce.EXT;
            case "Ext Overnight":
                return TimeInForce.EXTO;
            case "GTC Ext Overnight":
                return TimeInForce.GTC_EXTO;
            case "IOC":
                return TimeInForce.IOC;
            default:
                return TimeInForce.OTHER;
        }
    }

    /**
     * "Limit" depends on the leg count. One leg gives LIMIT; any other count, including zero, uses
     * the price effect, so a two-leg "Debit" limit is NET_DEBIT. An unknown price effect or order
     * type throws IllegalStateException. priceEffect must be non-null only for that multi-leg
     * limit path.
     */
    public static OrderType translateOrderType(final String orderType, final String priceEffect, final int legCount) {
        switch (Objects.requireNonNull(orderType)) {
            case "Market":
                return OrderType.MARKET;
            case "Stop":
                return OrderType.STOP_MARKET;
            case "Stop Limit":
                return OrderType.STOP_LIMIT;
            case "Marketable Limit":
                return OrderType.MARKETABLE_LIMIT;
            case "Notional Market":
                return OrderType.NOTIONAL_MARKET;
            case "Liquidity Allocation":
                return OrderType.LIQUIDITY_ALLOCATION;
            case "Limit":
                if (legCount == 1) {
                    return OrderType.LIMIT;
                }
                switch (Objects.requireNonNull(priceEffect)) {
                    case "Credit":
                        return OrderType.NET_CREDIT;
                    case "Debit":
                        return OrderType.NET_DEBIT;
                    default:
                        throw new IllegalStateException("Unknown price effect: " + priceEffect);
                }
            default:
                throw new IllegalStateException("Unknown order type: " + orderType);
        }
    }

    /**
     * Null returns a null state. The eight in-progress texts all become PENDING, and "Term"
     * becomes OTHER; any unlisted text throws IllegalStateException.
     */
    public static OrderStatusState translateStatus(final String status) {
        if (null == status) {
            return null;
        }
        switch (status) {
            case "Contingent":
            case "Waiting":
            case "Received":
            case "Routed":
            case "Placed":
            case "In Flight":
            case "Replace Requested":
            case "Cancel Requested":
                return OrderStatusState.PENDING;
            case "Live":
                return OrderStatusState.WORKING;
            case "Cancelled":
                return OrderStatusState.CANCELED;
            case "Rejected":
                return OrderStatusState.REJECTED;
            case "Expired":
                return OrderStatusState.EXPIRED;
            case "Filled":
                return OrderStatusState.FILLED;
            case "Removed":
                return OrderStatusState.REMOVED;
            case "Partially Removed":
                return OrderStatusState.PARTIALLY_REMOVED;
            case "Term":
                return OrderStatusState.OTHER;
            default:
                throw new IllegalStateException("Unknown status: " + status);
        }
    }

}
