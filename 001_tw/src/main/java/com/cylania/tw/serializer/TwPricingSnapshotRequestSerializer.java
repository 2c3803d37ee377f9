/*
 * Writes a security entry as a JSON object with its symbol, its instrument type mapped through
 * TwSymbolUtil, and optionally its quantity.
 */
package com.cylania.tw.serializer;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.trade.model.SecurityEntry;
import com.cylania.trade.util.TwSymbolUtil;

public enum TwPricingSnapshotRequestSerializer implements JsonObjectSerializer <SecurityEntry> {
    INSTANCE;
    @Override
    public void serialize(SecurityEntry securityEntry, JsonObjectBuilder builder) {
        // The interface form always includes quantity; callers that must leave it out use the
        // three-argument overload.
        serialize( securityEntry, builder, true);
    }

    public void serialize(SecurityEntry securityEntry, JsonObjectBuilder builder, boolean includeQuantity) {
        builder.put("symbol", securityEntry.getSymbol());
        builder.put("instrument-type", TwSymbolUtil.toTwAssetType(securityEntry.getAssetType()));
        if( includeQuantity ) {
            builder.put("quantity", securityEntry.getQuantity());
        }
    }
}
