/*
 * Writes the subset of order fields sent when editing an order, reusing the static helpers of
 * TwOrderEntrySerializer: order type, GTC, limit price and stop trigger, plus conditional rules
 * only when the entry is a ConditionalOrderEntry.
 */
package com.cylania.tw.serializer;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.trade.model.ConditionalOrderEntry;
import com.cylania.trade.model.OrderEntry;

public class TwEditOrderEntrySerializer implements JsonObjectSerializer<OrderEntry> {

  @Override
  public void serialize(OrderEntry target, JsonObjectBuilder builder) {
    TwOrderEntrySerializer.addOrderType(target, builder);
    TwOrderEntrySerializer.addGtc(target, builder);
    TwOrderEntrySerializer.addLimitPrice(target, builder);
    TwOrderEntrySerializer.addStopTrigger(target, builder);
    if (target instanceof ConditionalOrderEntry) {
      TwOrderEntrySerializer.addConditionalRules((ConditionalOrderEntry) target, builder);
    }
  }
}
