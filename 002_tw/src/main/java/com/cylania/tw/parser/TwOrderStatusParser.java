/*
 * Applies an order status response onto an existing OrderStatus, and skips the update when it is
 * older than what the model already holds. Order-level fields are set first. Then each leg is
 * merged into the model's leg map by security, with its fills keyed by fill id. Total filled
 * quantity, leg order, strategy name and timestamp are derived only after all legs are in place.
 * All writes happen inside one property-change block. translateAction, translateOrderType and
 * translateStatus throw IllegalStateException on unrecognised text, while translateTimeInForce
 * falls back to OTHER.
 */
package com.cylania.tw.parser;

import com.cylania.boule.DeferredBlock;
import com.cylania.mapping.SourceHelper;
import com.cylania.strategy.model.StrategyPlay;
import com.cylania.strategy.service.detection.StrategyPlayDetectionService;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.ComplexOrderTag;
import com.cylania.trade.model.CostEffect;
import com.cylania.trade.model.FuturesContract;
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
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.RequestStateModelParser;

import dagger.Reusable;

import java.util.Objects;

import javax.inject.Inject;

import tasty.common.Quantity;
import tasty.common.util.StringUtil;

@Reusable
public class TwOrderStatusParser implements RequestStateModelParser<OrderStatus> {
    /**
     * Used only by getStrategy, to name the strategy formed by the parsed legs.
     */
    private final StrategyPlayDetectionService strategyService;

    @Inject
    public TwOrderStatusParser(StrategyPlayDetectionService strategyService) {
        this.strategyService = strategyService;
    }

    @Override
    public void parse(OrderStatus orderStatus, SourceHelper statusSource) {
        long incomingUpdatedAt = statusSource.getLong("updated-at");
        // An incoming updated-at of 0 is never treated as stale. Otherwise an incoming 100 against
        // a stored 150 is dropped, while an equal 150 is applied again.
        if (incomingUpdatedAt != 0 && incomingUpdatedAt < orderStatus.getUpdatedAt()) {
            return;
        }

        // try-with-resources closes the DeferredBlock both on normal exit and when a translate
        // method throws partway through.
        try (DeferredBlock block = orderStatus.beginPropertyChanges()) {
            orderStatus.setUpdatedAt(incomingUpdatedAt);

            orderStatus.setBrokerageDisplayStatus(statusSource.get("status"));

            orderStatus.setTimeInForce(
                    translateTimeInForce(statusSource.get("time-in-force")));

            orderStatus.setLimitPrice(statusSource.getDouble("price"));
            orderStatus.setStopTriggerPrice(statusSource.getDouble("stop-trigger"));
            orderStatus.setCancelable(statusSource.getBoolean("cancellable"));
            orderStatus.setCanceledAt(statusSource.getDateTime("cancelled-at"));
            orderStatus.setEditable(statusSource.getBoolean("editable"));

            orderStatus.setReceivedAt(TwDateUtil.parseIsoDateTime(statusSource.get("received-at")));
            orderStatus.setGoodTilCanceledAt(TwDateUtil.parseDate(statusSource.get("gtc-date")));
            orderStatus.setNotionalValue(statusSource.getDouble("value"));

            // The leg count decides how a Limit order is typed. This must run before the leg loop,
            // because parseLeg reads the order type to spot notional market orders.
            orderStatus.setOrderType(
                translateOrderType(statusSource.get("order-type"), statusSource.get("price-effect"), statusSource.getArray("legs").length()));
            orderStatus.setState(
                   translateStatus(statusSource.get("status")));

            orderStatus.setRejectReason(statusSource.get("reject-reason"));

            orderStatus.setComplexOrderId(
                statusSource.get("complex-order-id"));
            orderStatus.setComplexOrderTag(
                parseComplexOrderTag(statusSource.get("complex-order-tag")));

            // Each leg is looked up in the model's leg map by its security through
            // findByKeyElseCreate, then filled from this response.
            for (SourceHelper legSource : statusSource.getChildren("legs")) {
                parseLeg(orderStatus, legSource);
            }

            // Runs after every leg's fills are parsed, so the total reflects this update. The legs
            // are then sorted before strategy detection reads them.
            orderStatus.updateTotalFilledQuantity();
            SecurityComparators.sort(orderStatus.getOrderStatusLegs());

            // assign strategy after loading legs, so that we can detect the strategy name
            orderStatus.setStrategy(getStrategy(orderStatus.getOrderStatusLegs()));

            // Computed after state, legs and order type are set, because it is derived from the
            // whole OrderStatus.
            orderStatus.setTimestampAt(OrderStatusUtil.determineTimestampAt(orderStatus));


            // CostEffect.parse is only called when the model asks for a price-effect override.
            if (orderStatus.shouldUsePriceEffectOverride()) {
                orderStatus.setPriceEffectOverride(
                        CostEffect.parse(statusSource.get("price-effect")));
            }

            orderStatus.setLoaded();
        }
    }

    /**
     * True when a leg's symbol is a futures contract that FuturesContract knows as an event
     * contract.
     */
    public static boolean hasEventContractLeg(SourceHelper statusSource) {
        for (SourceHelper legSource : statusSource.getChildren("legs")) {
            FuturesContract contract = FuturesContract.lookupContract(TwSymbolUtil.toSecurity(
                    legSource.get("symbol"), legSource.get("instrument-type")));
            // A leg whose symbol matches no known contract gives null and is skipped. The first
            // event-contract leg ends the scan.
            if (null != contract && contract.getProductSubtype().isEventContract()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blank or missing text gives no tag at all. Any other text keeps its raw form, even when it
     * cannot be split into type and tag.
     */
    public static ComplexOrderTag parseComplexOrderTag(String rawTag) {
        if (!StringUtil.isPresent(rawTag)) return null;
        ComplexOrderTag tag = new ComplexOrderTag();
        tag.setRawTag(rawTag);

        // The limit of -1 keeps trailing empty strings, so "A::" splits into "A" and "" and is
        // still decoded. "A" or "A::B::C" keep only the raw tag.
        String[] parts = rawTag.split("::", -1);

        if (parts.length != 2) return tag;

        tag.setType(TwComplexOrderStatusParser.parseType(parts[0]));
        tag.setTag(TwComplexOrderStatusParser.parseTypeTag(parts[1]));

        return tag;
    }

    /**
     * Detects the strategy from the merged, sorted legs and returns the detected strategy's
     * description.
     */
    public String getStrategy(ArrayProxyMap<Security, OrderStatusLeg> orderStatusLegs) {
        StrategyPlay strategyPlay = strategyService.detect(orderStatusLegs);
        return strategyPlay.getStrategy().getDescription();
    }

    public static OrderStatusLeg parseLeg(OrderStatus orderStatus, SourceHelper legSource) {
        Security security = TwSymbolUtil.toSecurity(
                legSource.get("symbol"), legSource.get("instrument-type"));

        // The leg is keyed by its security, so the same OrderStatusLeg object is filled in for
        // that security.
        OrderStatusLeg leg = orderStatus.getOrderStatusLegs()
                .findByKeyElseCreate(security);

        leg.setOrderId(legSource.get("order-id"));
        leg.setActionRaw(legSource.get("action"));
        leg.setAction(translateAction(leg.getActionRaw()));

        // for notional market orders the quantity is the sum of the fills
        if (orderStatus.getOrderType() == OrderType.NOTIONAL_MARKET) {
            Quantity totalFill = Quantity.ZERO;

            for (SourceHelper fillSource : legSource.getChildren("fills")) {
                OrderFill fill = parseFill(leg, fillSource);
                totalFill = totalFill.add(fill.getQuantity());
            }

            // Nothing stays open on a notional market order, so the remaining quantity is fixed at
            // zero.
            leg.setRemainingQuantity(Quantity.ZERO);
            leg.setQuantity(totalFill);
        } else {
            // For other order types, remaining quantity is the ordered quantity minus every fill.
            // For example, quantity 10 with fills of 3 and 4 leaves 3.
            leg.setQuantity(legSource.getQuantity("quantity"));
            Quantity remainingQty = leg.getQuantity();

            for (SourceHelper fillSource : legSource.getChildren("fills")) {
                OrderFill fill = parseFill(leg, fillSource);
                remainingQty = remainingQty.subtract(fill.getQuantity());
            }

            leg.setRemainingQuantity(remainingQty);
        }

        return leg;
    }

    public static OrderFill parseFill(OrderStatusLeg leg, SourceHelper fillSource) {
        String key = fillSource.get("fill-id");
        // Fills are keyed by fill-id through findByKeyElseCreate, then price, quantity and fill
        // time are overwritten from the response.
        OrderFill fill = leg.getFills().findByKeyElseCreate(key);

        fill.setPrice(fillSource.getDouble("fill-price"));
        fill.setQuantity(fillSource.getQuantity("quantity"));
        fill.setExecutionReportedDateTime(TwDateUtil.parseIsoDateTime(fillSource.get("filled-at")));
        return fill;
    }

    public static Action translateAction(String action) {
        // requireNonNull makes a missing action fail with NullPointerException, while unrecognised
        // text throws IllegalStateException.
        switch (Objects.requireNonNull(action)) {
            case "Buy to Open":   return Action.BUY_TO_OPEN;
            case "Sell to Open":  return Action.SELL_TO_OPEN;
            case "Buy to Close":  return Action.BUY_TO_CLOSE;
            case "Sell to Close": return Action.SELL_TO_CLOSE;
            case "Buy":           return Action.BUY;
            case "Sell":          return Action.SELL;
            default:
                throw new IllegalStateException("Unknown action: " + action);
        }
    }

    public static TimeInForce translateTimeInForce(String timeInForce) {
        // Only a null value fails; any unlisted text maps to OTHER instead of throwing.
        switch (Objects.requireNonNull(timeInForce)) {
            case "Day":      return TimeInForce.DAY;
            case "GTC":      return TimeInForce.GTC;
            case "GTC Ext":  return TimeInForce.GTC; // extended GTC, treat as normal
            case "GTD":      return TimeInForce.GTD; // good til date
            case "Ext":      return TimeInForce.EXT; // extended day
            case "IOC":
                return TimeInForce.IOC;
            default:
                return TimeInForce.OTHER;
        }
    }

    /**
     * Only "Limit" looks at the other two arguments. A one-leg Limit is LIMIT whatever the price
     * effect, while a two-leg Limit with "Credit" becomes NET_CREDIT. priceEffect must be non-null
     * only on that multi-leg path.
     */
    public static OrderType translateOrderType(String orderType, String priceEffect, int legCount) {
        switch (Objects.requireNonNull(orderType)) {
            case "Market":           return OrderType.MARKET;
            case "Stop":             return OrderType.STOP_MARKET;
            case "Stop Limit":       return OrderType.STOP_LIMIT;
            case "Marketable Limit": return OrderType.MARKETABLE_LIMIT;
            case "Notional Market":  return OrderType.NOTIONAL_MARKET;
            case "Limit":
                if (legCount == 1) return OrderType.LIMIT;
                switch (Objects.requireNonNull(priceEffect)) {
                    case "Credit":       return OrderType.NET_CREDIT;
                    case "Debit":        return OrderType.NET_DEBIT;
                    default:
                        throw new IllegalStateException("Unknown price effect: " + priceEffect);
                }
            default:
                throw new IllegalStateException("Unknown order type: " + orderType);
        }
    }

    public static OrderStatusState translateStatus(String status) {
        // Null returns null, but an unknown non-null status throws. Eight intermediate statuses
        // all collapse to PENDING, and "Term" maps to OTHER.
        if (null == status) return null;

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
