/*
 * Writes a watchlist to JSON as its name plus a "watchlist-entries" array that holds one nested
 * object per security, in the watchlist's iteration order. Each entry carries the translated
 * symbol and, only for actionable asset types, a translated instrument type.
 */
package com.cylania.tw.serializer;

import com.cylania.json.JsonArrayBuilder;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.model.Watchlist;
import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;

public enum TwWatchlistSerializer implements JsonObjectSerializer<Watchlist> {
    /**
     * Single shared instance; the enum keeps no state.
     */
    INSTANCE;

    @Override
    public void serialize(Watchlist target, JsonObjectBuilder builder) {
        builder.put("name", target.getName());
        JsonArrayBuilder entries = builder.createNestedArray("watchlist-entries");
        for (Security security: target) {
            // Each security gets a fresh object added to the array, which the per-security
            // overload below then fills.
            serialize(security, entries.addNestedObject());
        }
    }

    /**
     * Public, so one security can be written into any object builder, not only inside a watchlist.
     */
    public void serialize(Security security, JsonObjectBuilder builder) {
        builder.put("symbol", TwSymbolUtil.INSTANCE.translate(security));
        // "instrument-type" is only sent for actionable instruments
        if (AssetType.ACTIONABLE.contains(security.getAssetType())) {
            builder.put("instrument-type", TwSymbolUtil.toTwAssetType(security.getAssetType()));
        }
    }
}
