/*
 * Converts an OrderEntry into an order JSON object. serialize runs fixed steps: order type, time
 * in force, limit price, stop trigger, notional value, then legs. Each step checks the order type
 * to decide which keys it writes. The price-effect and value-effect strings come from the order
 * type, then from either the single leg's action or the order's cost effect. Most bad input ends
 * in an exception, but addOrderType records a missing order type on the order through
 * setErrorMessage and lets the other steps run.
 */
package com.cylania.tw.serializer;

import com.cylania.json.JsonArrayBuilder;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.CostEffect;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.OrderEntryLeg;
import com.cylania.trade.model.OrderType;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.TimeInForce;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.util.DateTimeUtil;
import com.cylania.util.FractionalQuantityUtil;
import com.cylania.util.NumberPriceFormatter;
import com.cylania.util.QuotePriceFormatter;

import java.util.Date;
import java.util.regex.Pattern;

import tasty.common.util.NumberUtil;
import tasty.common.util.StringUtil;

public class TwOrderEntrySerializer implements JsonObjectSerializer <OrderEntry> {

    /**
     * Shared stateless singleton; the private constructor stops other instances from being made.
     */
    public static final TwOrderEntrySerializer INSTANCE = new TwOrderEntrySerializer();

    private TwOrderEntrySerializer() {
    }

    /**
     * Writes this order into the builder in a JSON format suitable to the Tastyworks API.
     */
    @Override
    public void serialize(final OrderEntry target, JsonObjectBuilder builder) {
        addOrderType(target, builder);
        addGtc(target, builder);
        addLimitPrice(target, builder);
        addStopTrigger(target, builder);
        addNotionalValue(target, builder);
        // Notional market orders carry a dollar value instead of leg quantities, so their legs are
        // written without a quantity key.
        addLegs(target, builder, shouldIncludeQuantity(target));
    }

    /**
     * Values written under price-effect and value-effect.
     */
    public static final String DEBIT = "Debit";
    public static final String CREDIT = "Credit";

    public static boolean shouldIncludeQuantity(OrderEntry target) {
        // False only for NOTIONAL_MARKET, so a null order type still includes quantity.
        return target.getOrderType() != OrderType.NOTIONAL_MARKET;
    }

    public static void addNotionalValue(OrderEntry target, JsonObjectBuilder builder) {
        // Notional market writes the notional dollar amount, commas removed, as value. Liquidity
        // allocation puts that amount under max-value-per-liquidity-allocation-fill and takes
        // value from the first leg's quantity. Other order types write nothing here.
        if( OrderType.NOTIONAL_MARKET == target.getOrderType() ) {
            builder.put("value", stripCommas(NumberPriceFormatter.dollar().toString(target.getNotionalValue(), target.getUnderlyingSecurity())))
                    .put("value-effect", serializeLimitPriceEffect(target));
        } else if( OrderType.LIQUIDITY_ALLOCATION == target.getOrderType() ) {
            String maxPerFill = stripCommas(NumberPriceFormatter.dollar().toString(target.getNotionalValue(), target.getUnderlyingSecurity()));
            // Read from the first leg only, as a human-readable quantity string without thousands
            // separators.
            String value = stripCommas(target.getLegs().getFirstObject().getQuantity().toHumanString());
            String valueEffect = serializeLimitPriceEffect(target);
            builder.put("max-value-per-liquidity-allocation-fill", maxPerFill)
                    .put("value", value)
                    .put("value-effect", valueEffect);
        }
    }

    public static void addStopTrigger(OrderEntry target, JsonObjectBuilder builder) {
        // Written only for stop-like types. If the stop price is not real, serializePrice returns
        // null and that null is what gets put.
        if (OrderType.STOP_LIKE.contains(target.getOrderType())) {
            builder.put("stop-trigger", serializePrice(target.getStopTriggerPrice(), target.getUnderlyingSecurity()));
        }
    }

    public static void addOrderType(OrderEntry target, JsonObjectBuilder builder) {
        final OrderType orderType = target.getOrderType();
        // A missing order type is not thrown here. The message is stored on the order and the
        // order-type key is left out.
        if (null == orderType) {
            target.setErrorMessage("orderType required");
            return;
        }
        builder.put("order-type", serializeOrderType(orderType));
    }

    public static void addLegs(OrderEntry target, JsonObjectBuilder builder, boolean includeQuantity) {
        // The legs array is created even when the order has no legs, so an empty order yields an
        // empty array.
        final JsonArrayBuilder builderLegs = builder.createNestedArray("legs");
        for (final OrderEntryLeg targetLeg : target.getLegs()) {
            final JsonObjectBuilder builderLeg = builderLegs.addNestedObject();
            serializeLeg(targetLeg, builderLeg, includeQuantity);
        }
    }

    public static void serializeLeg(OrderEntryLeg targetLeg, JsonObjectBuilder builderLeg, boolean includeQuantity) {
        // Two Mapping(s): ID to TW symbol, and tasty action to TW action
        builderLeg.put("instrument-type", TwSymbolUtil.toTwAssetType(targetLeg.getAssetType()));
        // The leg's security is translated to the symbol form expected in the payload.
        builderLeg.put("symbol", TwSymbolUtil.INSTANCE.translate(targetLeg.getSecurity()));
        if( includeQuantity ) {
            // quantity without thousands separators
            final String str = FractionalQuantityUtil.stringify(targetLeg.getSecurity(), targetLeg.getQuantity());
            // FractionalQuantityUtil formats the quantity for the security before commas are
            // removed.
            builderLeg.put("quantity", stripCommas(str));
        }
        // The action string depends on the asset type as well as the action.
        builderLeg.put("action", serializeAction(targetLeg.getAssetType(), targetLeg.getAction()));
    }

    /**
     * Futures drop open/close and map to plain Buy or Sell. Other assets keep it, with plain BUY
     * mapping to Buy to Open and plain SELL to Sell to Close. ALLOCATE is Allocate for both. A
     * null action throws IllegalStateException, and any action not listed throws
     * UnsupportedOperationException.
     */
    public static String serializeAction(AssetType assetType, Action action) {
        if( null == action ) {
            throw new IllegalStateException("Action cannot be null");
        }
        if( assetType.isFutures() ) {
            switch(action) {
                case BUY_TO_OPEN:
                case BUY:
                case BUY_TO_CLOSE:
                    return "Buy";
                case SELL_TO_OPEN:
                case SELL_TO_CLOSE:
                case SELL:
                    return "Sell";
                case ALLOCATE:
                    return "Allocate";
                default:
                    throw new UnsupportedOperationException("Unsupported: " + action);
            }
        } else {
            switch(action) {
                case BUY_TO_OPEN:
                case BUY:
                    return "Buy to Open";
                case BUY_TO_CLOSE:
                    return "Buy to Close";
                case SELL_TO_OPEN:
                    return "Sell to Open";
                case SELL_TO_CLOSE:
                case SELL:
                    return "Sell to Close";
                case ALLOCATE:
                    return "Allocate";
                default:
                    throw new UnsupportedOperationException("Unsupported: " + action);
            }
        }
    }

    public static void addLimitPrice(OrderEntry target, JsonObjectBuilder builder) {
        // Non-limit-like types write no price at all.
        if (!OrderType.LIMIT_LIKE.contains(target.getOrderType())) {
            return;
        }
        String value = serializePrice(target.getLimitPrice(), target.getUnderlyingSecurity());
        // A non-real limit price leaves out both price and price-effect, so they are never written
        // apart.
        if( null == value ) {
            return;
        }
        builder.put("price", value);
        builder.put("price-effect", serializeLimitPriceEffect(target));
    }

    public static String serializePrice(double value, Security security) {
        // The real-number check comes before the security check, so a missing security throws only
        // when there is a real price to format.
        if( !NumberUtil.isReal(value) ) {
            return null;
        }
        if( null == security ) {
            throw new IllegalArgumentException("Missing security argument");
        }
        final AssetType assetType = security.getAssetType();
        // Futures and futures options use Double.toString, so 4512.25 is sent as "4512.25". Other
        // assets go through QuotePriceFormatter and lose their commas.
        if( null != assetType && (assetType.isFutures() || assetType.isFuturesOption()) ) {
            // futures prices are sent as plain decimals
            return Double.toString(value);
        }
        // no commas in serialized amount
        return stripCommas(QuotePriceFormatter.format(value, security));
    }

    /**
     * Compiled once and reused on every call.
     */
    private static final Pattern COMMA = Pattern.compile(",");
    /**
     * @param formatted a number like "1,500.52"
     * @return string with commas stripped out
     */
    static String stripCommas(String formatted) {
        // Every comma is removed, so "1,234,567.5" becomes "1234567.5".
        return COMMA.matcher(formatted).replaceAll("");
    }

    public static String serializeLimitPriceEffect(OrderEntry target) {
        OrderType orderType = target.getOrderType();
        if( null == orderType ) {
            throw new IllegalArgumentException("OrderType required");
        }
        // Market and stop market have no price effect and return null. Limit, stop limit and
        // notional market use the leg's action for a single leg, or the order's cost effect
        // otherwise. NET_CREDIT is always Credit, NET_DEBIT and LIQUIDITY_ALLOCATION always Debit.
        // Any other type throws IllegalStateException.
        switch( orderType ) {
            case MARKET:
            case STOP_MARKET:
                return null;
            case LIMIT:
            case STOP_LIMIT:
            case NOTIONAL_MARKET:
                if( target.isSingleLeg() ) {
                    return serializeLimitPriceEffectForSingleLeg(target);
                } else {
                    CostEffect costEffect = target.getCostEffect();
                    return serializeLimitPriceEffect(costEffect);
                }
            case NET_CREDIT:
                return CREDIT;
            case NET_DEBIT:
            case LIQUIDITY_ALLOCATION:
                return DEBIT;
            default:
                throw new IllegalStateException("Unsupported " + orderType);
        }
    }

    private static String serializeLimitPriceEffect(CostEffect costEffect) {
        // Any cost effect that is not a credit counts as a debit.
        return costEffect.isCredit() ? CREDIT : DEBIT;
    }

    public static String serializeLimitPriceEffectForSingleLeg(OrderEntry target) {
        // if this order is for a single leg, non-spread case, then proceed:
        final Action action = target.getLegs().get(0).getAction();
        switch (action) {
            case BUY_TO_OPEN:
            case BUY:
            case BUY_TO_CLOSE:
                return serializeLimitPriceEffect(CostEffect.DEBIT);
            case SELL_TO_OPEN:
            case SELL_TO_CLOSE:
            case SELL:
                return serializeLimitPriceEffect(CostEffect.CREDIT);
            default:
                throw new IllegalStateException("Unsupported action: " + action);
        }
    }

    public static void addGtc(OrderEntry target, JsonObjectBuilder builder) {
        final TimeInForce timeInForce = target.getTimeInForce();
        final String timeInForceStr = TimeInForce.toString(target.getTimeInForce());
        // An absent or blank string from TimeInForce.toString is an error, not an omitted key.
        if( !StringUtil.isPresent(timeInForceStr) ) {
            throw new IllegalStateException("Unsupported timeInForce: " + timeInForce);
        }
        builder.put("time-in-force", timeInForceStr);
        // Only GTD adds an expiry, written as an ISO date under the gtc-date key.
        if( TimeInForce.GTD == timeInForce ) {
            builder.put("gtc-date", serializeGtcDate(target.getGoodTilCanceledAt()));
        }
    }

    public static String serializeGtcDate(Date date) {
        return DateTimeUtil.formatIsoDate(date);
    }

    public static String serializeOrderType(OrderType orderType) {
        // NET_CREDIT and NET_DEBIT are sent as Limit because the credit or debit travels in
        // price-effect. Trailing stops and exercise throw UnsupportedOperationException, and any
        // other unlisted type throws IllegalStateException.
        switch( orderType ) {
            case MARKET:
                return "Market";
            case STOP_MARKET:
                return "Stop";
            case LIMIT:
            case NET_CREDIT:
            case NET_DEBIT:
                return "Limit";
            case STOP_LIMIT:
                return "Stop Limit";
            case NOTIONAL_MARKET:
                return "Notional Market";
            case LIQUIDITY_ALLOCATION:
                return "Liquidity Allocation";
            case TRAIL_STOP_LIMIT:
            case TRAIL_STOP_PERCENT:
            case EXERCISE:
                throw new UnsupportedOperationException("Unsupported orderType: " + orderType);
            default:
                throw new IllegalStateException("Unknown orderType: " + orderType);
        }
    }
}
