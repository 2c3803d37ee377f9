/*
 * Parses the items array inside a response's data field into a list of TwPairsWatchlist, each
 * holding a name and its pairs equations. Each equation has a left and a right side. Each side has
 * an action translated by TwOrderStatusParser.translateAction, a security parsed from an
 * upper-cased symbol, and a quantity.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.PairsEquation;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.model.TwPairsWatchlist;

import java.util.ArrayList;
import java.util.List;

public class TwPairsWatchlistParser {
    public static List<TwPairsWatchlist> parse(SourceHelper sourceHelper) {
        SourceArrayHelper items = TwParseUtil.getDataField(sourceHelper).getArray("items");
        return TwParseUtil.parseArray(items, TwPairsWatchlistParser::parsePairsWatchlist);
    }

    private static TwPairsWatchlist parsePairsWatchlist(SourceHelper sourceHelper) {
        String name = sourceHelper.get("name");
        List<PairsEquation> pairsEquations = new ArrayList<>();
        // Equations keep their response order. An unknown action text throws IllegalStateException
        // and stops the whole parse.
        sourceHelper.getChildren("pairs-equations").forEach(equationSource -> {
            PairsEquation pairsEquation = parseEquation(equationSource);
            pairsEquations.add(pairsEquation);
        });
        return new TwPairsWatchlist(name, pairsEquations);
    }

    private static PairsEquation parseEquation(SourceHelper sourceHelper) {
        return PairsEquation.create(
                TwOrderStatusParser.translateAction(sourceHelper.get("left-action")),
                getSecurity(sourceHelper.get("left-symbol")),
                sourceHelper.getQuantity("left-quantity"),
                TwOrderStatusParser.translateAction(sourceHelper.get("right-action")),
                getSecurity(sourceHelper.get("right-symbol")),
                sourceHelper.getQuantity("right-quantity")
        );
    }

    private static Security getSecurity(String symbol) {
        // The symbol is upper-cased before parsing, so "abc" and "ABC" give the same security. A
        // missing symbol makes toUpperCase throw NullPointerException.
        return TwSymbolUtil.INSTANCE.parse(symbol.toUpperCase());
    }
}
