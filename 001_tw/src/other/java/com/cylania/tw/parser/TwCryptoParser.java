/*
 * Builds TwCryptoDetails from crypto instrument entries, either a single source or an items array
 * mapped entry by entry.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.model.TwCryptoDetails;

import java.math.BigDecimal;
import java.util.List;

public enum TwCryptoParser {
    $;

    private static final BigDecimal DEFAULT_TICK_SIZE = new BigDecimal("0.01");

    public static List<TwCryptoDetails> parseCryptoDetailsItems(SourceHelper response) {
        return TwParseUtil.parseItemsArray(response, TwCryptoParser::parseCryptoDetails);
    }

    /**
     * Reads fields directly from the given source, without unwrapping a data field first.
     */
    public static TwCryptoDetails parseCryptoDetails(SourceHelper source) {
        // An instrument-type that parses to no AssetType falls back to CRYPTO.
        final AssetType assetType = TwSymbolUtil.parseAssetTypeOpt(source.get("instrument-type"))
                .orElse(AssetType.CRYPTO);
        final Security security = Security.underlying(
                source.get("symbol"),
                assetType,
                source.get("description")
        );

        // tick-size falls back to DEFAULT_TICK_SIZE, 0.01, when the source gives none.
        return new TwCryptoDetails(
                security,
                source.getBoolean("is-closing-only"),
                source.getBoolean("active"),
                source.getBigDecimal("tick-size", DEFAULT_TICK_SIZE)
        );
    }
}
