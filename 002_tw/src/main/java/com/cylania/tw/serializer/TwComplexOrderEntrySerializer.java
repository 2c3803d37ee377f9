/*
 * Writes a complex order into a JSON object builder. The output holds its type, an optional nested
 * trigger order, the array of child orders and the ratio-price threshold fields.
 * TwOrderEntrySerializer writes both the trigger order and every child order, so they have the
 * same shape as a single order.
 */
package com.cylania.tw.serializer;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.trade.model.ComplexOrderEntry;
import com.cylania.trade.model.ConditionalOrderComparator;
import com.cylania.trade.model.OrderEntry;

public class TwComplexOrderEntrySerializer
                implements JsonObjectSerializer<ComplexOrderEntry> {

private TwComplexOrderEntrySerializer () {}

public static final TwComplexOrderEntrySerializer INSTANCE = new TwComplexOrderEntrySerializer();

@Override
public void serialize(final ComplexOrderEntry target, final JsonObjectBuilder builder) {
    builder.put("type", target.getType().toString());
    final OrderEntry triggerOrder = target.getTriggerOrder();
    // Without a trigger order the "trigger-order" key is left out entirely instead of being
    // written as an empty object.
    if (null != triggerOrder) {
        final JsonObjectBuilder triggerBuilder = builder.createNestedObject("trigger-order");
        TwOrderEntrySerializer.INSTANCE.serialize(triggerOrder, triggerBuilder);
    }
    builder.add("orders", target.getOrders(), TwOrderEntrySerializer.INSTANCE);
    addRatioPriceThreshold(target, builder);
}

/**
 * Public and static so other code can add the same ratio-price keys to its own builder; the
 * comparator key is written only when a comparator is set.
 */
public static void addRatioPriceThreshold(final ComplexOrderEntry target, final JsonObjectBuilder builder) {
    builder.add("ratio-price-threshold", target.getRatioPriceThreshold());
    builder.add("ratio-price-is-threshold-based-on-notional", target.getRatioPriceIsThresholdBasedOnNotional());

    final ConditionalOrderComparator conditionalOrderComparator = target.getRatioPriceComparator();
    if (null != conditionalOrderComparator) {
        builder.add("ratio-price-comparator", conditionalOrderComparator.name());
    }
}

}
