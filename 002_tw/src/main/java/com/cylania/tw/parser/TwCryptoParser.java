/*
 * Parses crypto instrument lists from the "items" array of a response's data field into Security
 * or TwCryptoDetails objects, using TwParseUtil.parseArray for the element mapping. The enum has a
 * single constant, $, and holds only static methods. The deprecated path returns null for
 * instruments whose type is not crypto. The details path falls back to AssetType.CRYPTO when the
 * instrument type cannot be parsed.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.model.TwCryptoDetails;

import java.math.BigDecimal;
import java.util.List;

public enum TwCryptoParser {
    $;

    /**
     * Default passed to getBigDecimal for "tick-size".
     */
    private static final BigDecimal DEFAULT_TICK_SIZE = new BigDecimal("0.01");

    @Deprecated
    public static List<Security> parseCryptoSecurities(SourceHelper response) {
        SourceArrayHelper items = TwParseUtil.getDataField(response).getArray("items");
        return TwParseUtil.parseArray(items, TwCryptoParser::parseCryptoSecurity);
    }

    @Deprecated
    public static Security parseCryptoSecurity(SourceHelper source) {
        AssetType assetType = TwSymbolUtil.toDoughAssetType(source.get("instrument-type"));
        // Returns null for non-crypto types; the mapping decides how such nulls appear in the
        // list.
        if (!assetType.isCrypto()) return null;
        return Security.underlying(source.get("symbol"), assetType, source.get("description"));
    }

    public static List<TwCryptoDetails> parseCryptoDetailsItems(SourceHelper response) {
        SourceArrayHelper items = TwParseUtil.getDataField(response).getArray("items");
        return TwParseUtil.parseArray(items, TwCryptoParser::parseCryptoDetails);
    }

    public static TwCryptoDetails parseCryptoDetails(SourceHelper source) {
        // An empty result from parseAssetTypeOpt gives CRYPTO, so the details path never rejects
        // an item for its type.
        AssetType assetType = TwSymbolUtil.parseAssetTypeOpt(source.get("instrument-type")).orElse(AssetType.CRYPTO);
        Security security = Security.underlying(source.get("symbol"), assetType, source.get("description"));
        return new TwCryptoDetails(security,
                source.getBoolean("is-closing-only"),
                source.getBoolean("active"),
                source.getBigDecimal("tick-size", DEFAULT_TICK_SIZE));
    }
}
