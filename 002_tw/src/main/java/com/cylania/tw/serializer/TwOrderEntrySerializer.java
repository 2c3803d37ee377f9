/*
 * Turns an OrderEntry into the JSON shape of an order request: order type, time in force, prices,
 * an optional notional value and a legs array. Each part is written by a public static helper that
 * callers can also use on their own. serialize runs the helpers in a fixed sequence on one
 * builder. The order type decides which price keys appear and whether leg quantities are written.
 * Formatted prices and quantities have their commas removed, enum values map to fixed strings, and
 * unsupported values throw.
 */
package com.cylania.tw.serializer;

import com.cylania.json.JsonArrayBuilder;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.ConditionalOrderCondition;
import com.cylania.trade.model.ConditionalOrderEntry;
import com.cylania.trade.model.ConditionalOrderPriceComponent;
import com.cylania.trade.model.CostEffect;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.OrderEntryLeg;
import com.cylania.trade.model.OrderType;
import com.cylania.trade.model.PositionType;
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

public class TwOrderEntrySerializer implements JsonObjectSerializer<OrderEntry> {

private TwOrderEntrySerializer () {}

/**
 * Stateless, so the private constructor leaves INSTANCE as the single shared serializer.
 */
public static final TwOrderEntrySerializer INSTANCE = new TwOrderEntrySerializer();

/**
 * Strings written for "price-effect" and "value-effect": sells and net-credit orders get CREDIT,
 * buys and net-debit orders get DEBIT.
 */
public static final String DEBIT  = "Debit";
public static final String CREDIT = "Credit";

@Override
public void serialize(final OrderEntry target, final JsonObjectBuilder builder) {
    // The steps share one builder. If addGtc or a price-effect lookup throws, serialization stops
    // partway with the keys written so far.
    addOrderType(target, builder);
    addGtc(target, builder);
    addLimitPrice(target, builder);
    addStopTrigger(target, builder);
    addNotionalValue(target, builder);
    addLegs(target, builder, shouldIncludeQuantity(target));
}

/**
 * Notional market orders are sized by dollar value, so their legs carry no quantity; every other
 * type, a null type included, gets quantities.
 */
public static boolean shouldIncludeQuantity(final OrderEntry target) {
    return (OrderType.NOTIONAL_MARKET != target.getOrderType());
}

public static void addNotionalValue(final OrderEntry target, final JsonObjectBuilder builder) {
    if (OrderType.NOTIONAL_MARKET == target.getOrderType()) {
        // The dollar-formatted notional has its commas stripped, so a formatted "1,250.00" is sent
        // as "1250.00".
        builder.put("value", stripCommas(NumberPriceFormatter.dollar().toString(target.getNotionalValue(), target.getUnderlyingSecurity())));
        // The value effect comes from the same logic as the limit price effect; for one leg it
        // follows that leg's action.
        builder.put("value-effect", serializeLimitPriceEffect(target));
    }
}

public static void addStopTrigger(final OrderEntry target, final JsonObjectBuilder builder) {
    if (OrderType.STOP_LIKE.contains(target.getOrderType())) {
        // serializePrice returns null for a non-real trigger price, and that null is what reaches
        // put.
        builder.put("stop-trigger", serializePrice(target.getStopTriggerPrice(), target.getUnderlyingSecurity()));
    }
}

public static void addOrderType(final OrderEntry target, final JsonObjectBuilder builder) {
    final OrderType orderType = target.getOrderType();
    // A missing order type is recorded on the entry as an error message and no "order-type" key is
    // written; serialize still runs its later steps.
    if (null == orderType) {
        target.setErrorMessage("orderType required");
        return;
    }
    builder.put("order-type", serializeOrderType(orderType));
}

public static void addLegs(final OrderEntry target, final JsonObjectBuilder builder, final boolean includeQuantity) {
    // The "legs" array is always created, so an entry with no legs gets an empty array.
    final JsonArrayBuilder builderLegs = builder.createNestedArray("legs");
    for (final OrderEntryLeg targetLeg: target.getLegs()) {
        final JsonObjectBuilder builderLeg = builderLegs.addNestedObject();
        serializeLeg(targetLeg, builderLeg, includeQuantity);
    }
}

/**
 * Writes "rules" with its "conditions" in the shape TwConditionalOrderRuleParser reads. An entry
 * without rules writes nothing.
 */
public static void addConditionalRules(final ConditionalOrderEntry target, final JsonObjectBuilder builder) {
    if (null == target.getConditionalOrderRules()) return;
    final JsonArrayBuilder builderConditions = builder.createNestedObject("rules").createNestedArray("conditions");
    for (final ConditionalOrderCondition condition : target.getConditionalOrderRules().getConditions()) {
        final JsonObjectBuilder builderCondition = builderConditions.addNestedObject();
        // The id is written only when present, so a condition without one goes out with no "id"
        // key.
        if (null != condition.getId()) builderCondition.put("id", condition.getId());
        builderCondition.put("action", condition.getAction().name());
        builderCondition.put("indicator", condition.getIndicator().name());
        builderCondition.put("comparator", condition.getComparator().name());
        builderCondition.put("threshold", condition.getThreshold());
        final JsonArrayBuilder builderComponents = builderCondition.createNestedArray("price-components");
        for (final ConditionalOrderPriceComponent component : condition.getPriceComponents()) {
            final JsonObjectBuilder builderComponent = builderComponents.addNestedObject();
            builderComponent.put("instrument-type", TwSymbolUtil.toTwAssetType(component.getSecurity().getAssetType()));
            builderComponent.put("symbol", TwSymbolUtil.INSTANCE.translate(component.getSecurity()));
            builderComponent.put("quantity", component.getQuantity());
            // Any position type other than SHORT, null included, is sent as "Long".
            builderComponent.put("quantity-direction", PositionType.SHORT == component.getPositionType() ? "Short" : "Long");
        }
    }
}

public static void serializeLeg(final OrderEntryLeg targetLeg, final JsonObjectBuilder builderLeg, final boolean includeQuantity) {
    builderLeg.put("instrument-type", TwSymbolUtil.toTwAssetType(targetLeg.getAssetType()));
    builderLeg.put("symbol", TwSymbolUtil.INSTANCE.translate(targetLeg.getSecurity()));

    if (includeQuantity) {
        // The quantity is formatted for the leg's security and then stripped of commas.
        final String stringify = FractionalQuantityUtil.stringify(targetLeg.getSecurity(), targetLeg.getQuantity());
        builderLeg.put("quantity", stripCommas(stringify));
    }


    // The leg's asset type decides the action wording, so the same action can read differently on
    // futures and non-futures legs.
    builderLeg.put("action", serializeAction(targetLeg.getAssetType(), targetLeg.getAction()));
}

/**
 * Futures collapse every action to plain "Buy" or "Sell". Other assets keep open or close, with
 * plain BUY sent as "Buy to Open" and plain SELL as "Sell to Close". Example: SELL on an equity
 * option leg gives "Sell to Close", and on a futures leg it gives "Sell".
 */
public static String serializeAction(final AssetType assetType, final Action action) {
    // The null check comes first because switching on a null enum would throw a
    // NullPointerException.
    if (null == action) throw new IllegalStateException("Action cannot be null");

    if (assetType.isFutures()) {
        switch (action) {
            case BUY_TO_OPEN:
            case BUY:
            case BUY_TO_CLOSE:
                return "Buy";
            case SELL_TO_OPEN:
            case SELL_TO_CLOSE:
            case SELL:
                return "Sell";

        }
    } else {
        switch (action) {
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
        }
    }

    // Reached only by an action that neither switch lists.
    throw new UnsupportedOperationException("Unsupported: " + action);
}

public static void addLimitPrice(final OrderEntry target, final JsonObjectBuilder builder) {
    // Only limit-like order types carry a price.
    if (!OrderType.LIMIT_LIKE.contains(target.getOrderType())) return;

    final String value = serializePrice(target.getLimitPrice(), target.getUnderlyingSecurity());
    // A non-real limit price skips both "price" and "price-effect", so neither key appears without
    // the other.
    if (null == value) return;

    builder.put("price", value);
    builder.put("price-effect", serializeLimitPriceEffect(target));
}

public static String serializePrice(final double value, final Security security) {
    // The non-real check comes before the security check, so a missing price with no security
    // returns null instead of throwing.
    if (!NumberUtil.isReal(value)) return null;
    if (null == security) throw new IllegalArgumentException("Missing security argument");

    final AssetType assetType = security.getAssetType();
    if (null != assetType) {
        if (assetType.isFutures() || assetType.isFuturesOption()) {
            // Futures and futures options bypass the quote formatter. Double.toString gives
            // "4500.25" for 4500.25 but "1.0E-4" for 0.0001.
            return Double.toString(value);
        }
    }

    // Every other security goes through QuotePriceFormatter, including one whose asset type is
    // null.
    return stripCommas(QuotePriceFormatter.format(value, security));
}

/**
 * Compiled once and reused by every stripCommas call.
 */
private static final Pattern COMMA = Pattern.compile(",");

/**
 * Removes all commas from a formatted value.
 */
static String stripCommas(final String formatted) {
    return COMMA.matcher(formatted).replaceAll("");
}

public static String serializeLimitPriceEffect(final OrderEntry target) {
    final OrderType orderType = target.getOrderType();
    if (null == orderType) throw new IllegalArgumentException("OrderType required");

    // MARKET and STOP_MARKET have no price effect and return null. NET_CREDIT and NET_DEBIT are
    // fixed. LIMIT, STOP_LIMIT and NOTIONAL_MARKET depend on the legs. Anything else throws.
    switch (orderType) {
        case MARKET:
        case STOP_MARKET:
            return null;

        case LIMIT:
        case STOP_LIMIT:
        case NOTIONAL_MARKET:
            // Example: a one-leg LIMIT order selling to open gives "Credit"; a two-leg LIMIT order
            // takes the credit flag of getPriceEffectOverride.
            if (target.isSingleLeg()) {
                return serializeLimitPriceEffectForSingleLeg(target);
            } else {
                return serializeLimitPriceEffect(target.getPriceEffectOverride());
            }


        case NET_CREDIT:
            return CREDIT;
        case NET_DEBIT:
            return DEBIT;

        case TRAIL_STOP_LIMIT:
        case TRAIL_STOP_PERCENT:
        case EXERCISE:
        default:
            throw new IllegalStateException("Unsupported " + orderType);
    }


}

/**
 * Overload chosen by parameter type; any cost effect that is not a credit becomes DEBIT.
 */
private static String serializeLimitPriceEffect(final CostEffect costEffect) {
    return costEffect.isCredit() ? CREDIT : DEBIT;
}

public static String serializeLimitPriceEffectForSingleLeg(final OrderEntry target) {
    // Reads only the first leg's action; a null action makes the switch throw a
    // NullPointerException.
    final Action action = target.getLegs().get(0).getAction();
    switch (action) {
        case BUY_TO_OPEN:
        case BUY:
        case BUY_TO_CLOSE: //Buys will always be a debit. Sells will always be a credit.
            return serializeLimitPriceEffect(CostEffect.DEBIT);

        case SELL_TO_OPEN:
        case SELL_TO_CLOSE: //Buys will always be a debit. Sells will always be a credit.
        case SELL:
            return serializeLimitPriceEffect(CostEffect.CREDIT);

        default:
            throw new IllegalStateException("Unsupported action: " + action);
    }


}

public static void addGtc(final OrderEntry target, final JsonObjectBuilder builder) {
    final TimeInForce timeInForce = target.getTimeInForce();
    // The time in force is converted once, and an absent result throws before any key is written.
    final String serialized = TimeInForce.toString(target.getTimeInForce());
    if (!StringUtil.isPresent(serialized)) {
        throw new IllegalStateException("Unsupported timeInForce: " + timeInForce);
    }

    builder.put("time-in-force", serialized);

    // Only good-till-date orders write "gtc-date", taken as an ISO date from getGoodTilCanceledAt.
    if (TimeInForce.GTD == timeInForce) {
        builder.put("gtc-date", serializeGtcDate(target.getGoodTilCanceledAt()));
    }
}

public static String serializeGtcDate(final Date date) {
    return DateTimeUtil.formatIsoDate(date);
}

public static String serializeOrderType(final OrderType orderType) {
    switch (orderType) {
        case MARKET:
            return "Market";
        case STOP_MARKET:
            return "Stop";
        case LIMIT:
        // NET_CREDIT and NET_DEBIT are sent as plain "Limit"; the credit or debit side travels in
        // "price-effect" instead.
        case NET_CREDIT:
        case NET_DEBIT:
            return "Limit";
        case STOP_LIMIT:
            return "Stop Limit";
        case NOTIONAL_MARKET:
            return "Notional Market";

        case TRAIL_STOP_LIMIT:
        case TRAIL_STOP_PERCENT:
        case EXERCISE:
            throw new UnsupportedOperationException("Unsupported orderType: " + orderType);
    }


    // Reached only by an order type constant the switch does not list.
    throw new IllegalStateException("Unknown orderType: " + orderType);
}

}
