/*
 * Reads fractional quantity scale entries from the items array of a response's data field.
 * parseScales hands each entry to parseScale, which pairs the two precision values with an asset
 * type and, when a symbol is given, a security.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.model.TwFractionalQuantityScale;

import java.util.List;

public class TwFractionalQuantityScaleParser {
    public static List<TwFractionalQuantityScale> parseScales(SourceHelper response) {
        SourceArrayHelper precisionsArray = TwParseUtil.getDataField(response).getArray("items");
        return TwParseUtil.parseArray(precisionsArray, TwFractionalQuantityScaleParser::parseScale);
    }

    public static TwFractionalQuantityScale parseScale(SourceHelper source) {
        int maxIncrementScale = source.getInt("value");
        int minIncrementScale = source.getInt("minimum-increment-precision");
        String symbol = source.get("symbol");
        AssetType assetType = TwSymbolUtil.parseAssetTypeOpt(source.get("instrument-type")).orElse(null);
        // A security is built only when both symbol and asset type are present, so an entry with
        // an asset type but no symbol gives a scale whose security is null.
        Security security = null == symbol || null == assetType ? null : TwSymbolUtil.toSecurity(symbol, assetType);
        // Security is null whenever assetType is null, so this returns null exactly when the
        // instrument type yields no asset type.
        if (null == security && null == assetType) {
            return null;
        } else {
            return new TwFractionalQuantityScale(security, assetType, maxIncrementScale, minIncrementScale);
        }
    }
}
