/*
 * Static helpers shared by the Tw parsers. They unwrap a "data" envelope, map a JSON array through
 * a parser function and build a security from a prefixed symbol and type pair. They also split a
 * signed quantity string into its size and a long or short direction.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import tasty.common.Quantity;
import tasty.common.util.Tuple;

public enum TwParseUtil {
	$;

	public static <T> List<T> parseArray(SourceArrayHelper arrayHelper, Function<SourceHelper, T> parser) {
		// A null array yields an empty, modifiable list. Null parser results are dropped, so the
		// list can be shorter than the array.
		if (null == arrayHelper) {
			return new ArrayList<>();
		}
		int length = arrayHelper.length();
		List<T> results = new ArrayList<>(length);
		for (int i = 0; i < length; i++) {
			SourceHelper child = arrayHelper.getChild(i);
			T result = parser.apply(child);
			if (result != null) {
				results.add(result);
			}
		}
		return results;
	}

	public static <T> List<T> parseItemsArray(SourceHelper response, Function<SourceHelper, T> parser) {
		SourceHelper data = getDataField(response);
		SourceArrayHelper items = data.getArray("items");
		return parseArray(items, parser);
	}

	public static Security parseInstrument(SourceHelper child, String key) {
		// For example, key "underlying" reads "underlying-symbol" and "underlying-type".
		String symbol = child.get(key + "-symbol");
		String type = child.get(key + "-type");
		Security security = TwSymbolUtil.toSecurity(symbol, type);
		return security;
	}

	public static SourceHelper getDataField(SourceHelper response) {
		// When there is no "data" field, the response itself is treated as the data object.
		return response.hasField("data") ? response.getChild("data") : response;
	}

	public static Tuple<Quantity, PositionType> parseQuantityWithPositionType(String quantity) {
		// "-5" gives (5, SHORT), and "5" gives (5, LONG). The string must not be null.
		if (quantity.startsWith("-")) {
			return Tuple.of(Quantity.from(quantity.substring(1)), PositionType.SHORT);
		} else {
			return Tuple.of(Quantity.from(quantity), PositionType.LONG);
		}
	}
}
