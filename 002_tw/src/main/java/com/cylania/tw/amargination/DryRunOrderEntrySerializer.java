/*
 * Builds the JSON body for a dry-run order request inside a builder supplied by the caller. Order
 * type, time in force, limit price and stop trigger are written by TwOrderEntrySerializer. This
 * code adds the account number, the translated underlying symbol, an optional replaces-order-id
 * and one nested object per leg. The four-argument method does the work, and the shorter overload
 * forwards to it with no replacement id.
 */
package com.cylania.tw.amargination;

import com.cylania.json.JsonArrayBuilder;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.OrderEntryLeg;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.serializer.TwOrderEntrySerializer;

import tasty.common.util.StringUtil;

public enum DryRunOrderEntrySerializer
{
    $;

    public static JsonObjectBuilder serialize(JsonObjectBuilder builder,
                                              Account account,
                                              OrderEntry orderEntry,
                                              String replacesOrderId)
    {
        TwOrderEntrySerializer.addOrderType(orderEntry, builder);
        TwOrderEntrySerializer.addGtc(orderEntry, builder);
        TwOrderEntrySerializer.addLimitPrice(orderEntry, builder);
        TwOrderEntrySerializer.addStopTrigger(orderEntry, builder);

        builder.add("account-number", account.getAccountId());

        builder.add("underlying-symbol", TwSymbolUtil.INSTANCE.translate(orderEntry.getUnderlyingSecurity()));

        // The key is written only when an id is present, so the null passed by the three-argument
        // overload leaves the request as a plain new order.
        if (StringUtil.isPresent(replacesOrderId))
        {
            builder.add("replaces-order-id", replacesOrderId);
        }

        JsonArrayBuilder builderLegs = builder.createNestedArray("legs");
        // This is decided once for the whole order, so either every leg gets a remaining-quantity
        // equal to its own quantity or none does.
        boolean includeQuantity = TwOrderEntrySerializer.shouldIncludeQuantity(orderEntry);
        for (OrderEntryLeg targetLeg : orderEntry.getLegs())
        {
            JsonObjectBuilder builderLeg = builderLegs.addNestedObject();
            TwOrderEntrySerializer.serializeLeg(targetLeg, builderLeg, includeQuantity);
            if (includeQuantity)
            {
                builderLeg.put("remaining-quantity", targetLeg.getQuantity());
            }
        }

        // The method returns the same builder it was given, already filled in, so the caller can
        // keep adding to it.
        return builder;
    }

    public static JsonObjectBuilder serialize(JsonObjectBuilder builder,
                                              Account account,
                                              OrderEntry orderEntry)
    {
        // A null replacement id means the replaces-order-id key is skipped.
        return serialize(builder, account, orderEntry, null);
    }
}
