/*
 * Writes a watchlist by first letting TwWatchlistSerializer write its fields into the same
 * builder, then adding group-name and order-index.
 */
package com.cylania.tw.serializer;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.model.Watchlist;
import com.cylania.serializer.JsonObjectSerializer;

public enum TwPublicWatchlistSerializer implements JsonObjectSerializer <Watchlist> {
    INSTANCE;
    @Override
    public void serialize(Watchlist instance, JsonObjectBuilder builder) {
        TwWatchlistSerializer.INSTANCE.serialize(instance, builder);
        builder.put("group-name", instance.getGroupName());
        builder.put("order-index", instance.getOrderIndex());
    }
}
