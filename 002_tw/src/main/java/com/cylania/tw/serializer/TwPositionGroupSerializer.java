/*
 * Builds the request body for a position group: the group's name and underlying first, then one
 * nested object per included entry, with each security turned into its wire symbol by
 * TwSymbolUtil.
 */
package com.cylania.tw.serializer;

import com.cylania.json.JsonArrayBuilder;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.trade.model.PositionEntryDelegated;
import com.cylania.trade.model.PositionGroup;
import com.cylania.trade.util.TwSymbolUtil;

/**
 * Writes a position group in the shape TwPositionGroupParser reads: name, underlying symbol and
 * the symbol and instrument type of each included position.
 */
public class TwPositionGroupSerializer implements JsonObjectSerializer<PositionGroup> {

    /**
     * Holds no state, so this one shared instance serves every call.
     */
    public static final TwPositionGroupSerializer INSTANCE = new TwPositionGroupSerializer();

    @Override
    public void serialize(final PositionGroup target, final JsonObjectBuilder builder) {
        builder.put("name", target.getName());
        builder.put("underlying-symbol", TwSymbolUtil.INSTANCE.translate(target.getUnderlyingSecurity()));
        // The array is created before the loop, so it is present in the body even when no entry
        // qualifies.
        final JsonArrayBuilder positions = builder.createNestedArray("positions");
        for (PositionEntryDelegated entry : target.getEntries()) {
            // Entries not marked included are left out, so a group with none included is sent with
            // an empty positions array.
            if (entry.isIncluded()) {
                positions.addNestedObject()
                        .put("symbol", TwSymbolUtil.INSTANCE.translate(entry.getSecurity()))
                        .put("instrument-type", TwSymbolUtil.toTwAssetType(entry.getAssetType()));
            }
        }
    }
}
