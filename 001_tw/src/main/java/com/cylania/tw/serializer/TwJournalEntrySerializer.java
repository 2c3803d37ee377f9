/*
 * Writes a journal entry as JSON: title, content, a tags array, then an optional nested "order"
 * object. serializeOrder writes the order fields and builds a "legs" array through serializeLegs
 * and serializeLeg. Order-type and action text come from TwOrderEntrySerializer, and the
 * instrument type comes from TwSymbolUtil. Most optional values are left out rather than written
 * as null: dates through serializeDate, and doubles through serializeDouble or a NaN check. The
 * class keeps no state, so the shared INSTANCE can serve every caller.
 */
package com.cylania.tw.serializer;

import com.cylania.json.JsonArrayBuilder;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.journal.TwJournalEntry;
import com.cylania.tw.journal.TwJournalOrder;
import com.cylania.tw.journal.TwJournalOrderLeg;

import java.util.Date;
import java.util.List;

import tasty.common.util.CollectionUtil;
import tasty.common.util.NumberUtil;

public class TwJournalEntrySerializer implements JsonObjectSerializer<TwJournalEntry> {

    /**
     * The class has no fields, so one shared object is enough.
     */
    public static final TwJournalEntrySerializer INSTANCE = new TwJournalEntrySerializer();

    @Override
    public void serialize(final TwJournalEntry instance,
                          final JsonObjectBuilder builder) {

        builder.put("title", instance.getTitle());
        builder.put("content", instance.getContent());

        // The tags array is created before the null check, so the output always has a "tags" key,
        // which is an empty array when getTags() is null.
        final JsonArrayBuilder arrayBuilder = builder.createNestedArray("tags");

        if (null != instance.getTags()) {
            for (String tag : instance.getTags()) {
                arrayBuilder.add(tag);
            }
        }

        // The "order" key appears only when hasOrderEntry() is true.
        if (instance.hasOrderEntry()) {
            final JsonObjectBuilder orderBuilder = builder.createNestedObject("order");
            serializeOrder(instance.getOrderEntry(), orderBuilder);
        }
    }

    /**
     * This method is public, so it can fill any order builder on its own. A missing key in its
     * output means the source value was null, NaN or not accepted by the helper checks.
     */
    public void serializeOrder(final TwJournalOrder target,
                               final JsonObjectBuilder builder) {
        builder.put("id", target.getId());

        if (null != target.getTimeInForce()) {
            builder.put("time-in-force", target.getTimeInForce().name());
        }

        // The "exp-date" key is filled from getGoodTilCanceledAt.
        serializeDate(builder, "exp-date", target.getGoodTilCanceledAt());

        if (null != target.getOrderType()) {
            builder.put("order-type", TwOrderEntrySerializer.serializeOrderType(target.getOrderType()));
        }

        // NaN marks an absent limit price. "price" and "price-effect" are written together or not
        // at all, so an order without a limit price also has no "price-effect".
        if (!Double.isNaN(target.getLimitPrice())) {
            builder.put("price", target.getLimitPrice());
            builder.put("price-effect", target.getPriceEffect());
        }

        if (null != target.getStrategy()) {
            builder.put("strategy", target.getStrategy());
        }

        if (null != target.getStatus()) {
            builder.put("status", target.getStatus().name());
        }

        // Each lifecycle timestamp is written only when it is set. An order that was placed but
        // never filled therefore has "placed-at" and no "filled-at".
        serializeDate(builder, "placed-at", target.getPlacedAt());
        serializeDate(builder, "cancelled-at", target.getCancelledAt());
        serializeDate(builder, "executed-at", target.getExecutedAt());
        serializeDate(builder, "filled-at", target.getFilledAt());
        serializeDate(builder, "rejected-at", target.getRejectedAt());
        serializeDate(builder, "received-at", target.getReceivedAt());

        final List<TwJournalOrderLeg> legs = target.getLegs();
        // The "legs" key is written only when CollectionUtil.isPresent accepts the list.
        if (CollectionUtil.isPresent(legs)) {
            final JsonArrayBuilder arrayBuilder = builder.createNestedArray("legs");
            serializeLegs(legs, arrayBuilder);
        }

        // "underlying-symbol" is written unconditionally and comes last, after the legs.
        builder.put("underlying-symbol", target.getUnderlyingSymbol());
    }

    /**
     * A null date is skipped so its key is left out. A non-null date goes to the builder's Date
     * overload of put.
     */
    private static void serializeDate(final JsonObjectBuilder builder,
                                      final String key,
                                      final Date date) {
        if (null != date) {
            builder.put(key, date);
        }
    }

    private static void serializeLegs(final List<TwJournalOrderLeg> legs,
                                      final JsonArrayBuilder builder) {
        for (final TwJournalOrderLeg leg : legs) {
            final JsonObjectBuilder legBuilder = builder.addNestedObject();
            serializeLeg(leg, legBuilder);
        }
    }

    private static void serializeLeg(final TwJournalOrderLeg leg,
                                     final JsonObjectBuilder builder) {
        builder.put("quantity", leg.getQuantity());

        // getSecurity() is used without a null check, so every leg passed in must carry a
        // security.
        final Security security = leg.getSecurity();

        builder.put("symbol", security.getSymbol());

        // The instrument type is mapped from the asset type rather than written as the raw enum
        // value.
        final String instrumentType = TwSymbolUtil.toTwAssetType(security.getAssetType());

        builder.put("instrument-type", instrumentType);

        // Expiration date and strike price are written only for option-like legs.
        if (leg.isOptionLike()) {
            builder.put("expiration-date", security.getExpirationDate());
            builder.put("strike-price", security.getStrikePrice());
        }

        final Action action = leg.getAction();
        if (action != null) {
            // The action text depends on both the asset type and the action.
            builder.put("action", TwOrderEntrySerializer.serializeAction(security.getAssetType(), action));
        }

        // "leg-price" is left out unless NumberUtil.isReal accepts the value.
        serializeDouble(builder, "leg-price", leg.getLegPrice());
    }

    /**
     * This public helper uses NumberUtil.isReal, while the limit price in serializeOrder uses a
     * NaN check. The two can differ for values that isReal rejects.
     */
    public static void serializeDouble(final JsonObjectBuilder builder,
                                       final String key,
                                       final double value) {
        if (NumberUtil.isReal(value)) {
            builder.put(key, value);
        }
    }

}
